/*
 * Builds a non-cancelable alert dialog for guest details and validates the fields on each Submit
 * tap. On success it stores the email and mobile number under "my_preferences". onCreateDialog
 * inflates the layout, binds the fields and decides whether the address row is shown. onResume
 * then takes over the Submit button, so performOkButtonAction runs isValid before anything is
 * reported or saved. Back and outside taps do not close the dialog, and Submit closes it only
 * after validation passes.
 */
package com.lorsara.curetomerv3.viewcart;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.lorsara.api.data.model.addresslist.AddressListItem;
import com.lorsara.curetomerv3.MainActivity;
import com.lorsara.curetomerv3.R;

/**
 * Collects a guest's name, email and mobile number. On a valid submit it passes them to the
 * listener and saves the mobile number and email to shared preferences. Recreated by the system
 * (after a rotation, say) it has no listener, and a valid submit only saves them.
 */
public class GuestUserDetailsDialog extends AppCompatDialogFragment {
    private EditText editTextUsername;
    private EditText editTextEmail;
    private EditText et_contact_number;

    private TextInputLayout full_name_layout;
    private TextInputLayout email_layout;
    private TextInputLayout mobile_layout;
    /**
     * Null when the fragment was created through the no-argument constructor, which is why
     * performOkButtonAction checks it before calling.
     */
    private ExampleDialogListener listener;
    private TextInputLayout address_layout;
    private EditText  et_address;
    String username;
    String email;
    String mobileNumber;

    /**
     * Set by the two-argument constructor, or else filled from getActivity() in onCreateDialog.
     */
    private MainActivity mainActivity;


    public interface ExampleDialogListener {
        void applyTexts(String username, String email, String Number);
    }


    public GuestUserDetailsDialog(MainActivity mainActivity, ExampleDialogListener listener) {

        this.listener = listener;
        this.mainActivity = mainActivity;
    }

    /**
     * Lets the framework re-create the fragment, but leaves listener and mainActivity null.
     */
    public GuestUserDetailsDialog() {
    }



    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The cast needs the hosting activity to be a MainActivity and throws ClassCastException
        // otherwise.
        if (mainActivity == null) mainActivity = (MainActivity) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.guest_user_details, null);
        builder.setView(view)
                .setNegativeButton("cancel", (dialog, which) -> {

                })
                .setPositiveButton("Submit", (dialog, which) -> {
                    if (isValid()) {
                        username = editTextUsername.getText().toString();
                        email = editTextEmail.getText().toString();
                       mobileNumber = et_contact_number.getText().toString();

                        listener.applyTexts(username, email ,mobileNumber );
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("my_preferences", Context.MODE_PRIVATE).edit();
                        editor.putString("user_mobile",  mobileNumber );
                        editor.putString("user_email", email );
                        editor.apply();

                    }

                });


        editTextUsername = view.findViewById(R.id.et_full_name_signup);
        editTextEmail = view.findViewById(R.id.et_email);
        et_contact_number = view.findViewById(R.id.et_contact_number);
        address_layout = view.findViewById(R.id.address_layout);
        full_name_layout = view.findViewById(R.id.full_name_layout);
        email_layout = view.findViewById(R.id.email_layout);
        mobile_layout = view.findViewById(R.id.mobile_layout);
        et_address = view.findViewById(R.id.et_address);
        // For delivery, the address field is prefilled from the current location value. A null
        // value is caught here, and the field stays empty.
        if (mainActivity.isDeliver()) {
            try {
                AddressListItem addressListItem = mainActivity.viewModel_.getLocationLiveData().getValue();
                String address = addressListItem.getAddress();
                et_address.setText(address);
            }catch (Exception e){
                e.printStackTrace();
            }


        }else {
            address_layout.setVisibility(View.GONE);
        }


        builder.setCancelable(false);
        // The fragment's own flag overrides the builder's, so back and outside taps are off there too.
        setCancelable(false);
        // builder.show() creates the dialog as well as displaying it, so its buttons already exist
        // when onResume looks one up.
        return builder.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Get the positive button and override its click listener
        Button positiveButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the click listener removes AlertDialog's automatic dismiss after a button
        // press, so an invalid submit leaves the dialog open with the field error visible.
        positiveButton.setOnClickListener(view -> {
            performOkButtonAction();
        });
    }


    private void performOkButtonAction() {
        if (isValid()) {
            String username = editTextUsername.getText().toString();
            String email = editTextEmail.getText().toString();
            String mobileNumber = et_contact_number.getText().toString();
            if (listener != null) listener.applyTexts(username, email, mobileNumber);

            // apply() writes in the background, and any earlier values under "user_mobile" and
            // "user_email" are overwritten.
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("my_preferences", Context.MODE_PRIVATE).edit();
            editor.putString("user_mobile", mobileNumber);
            editor.putString("user_email", email);
            editor.apply();

            // Reached only after validation passes, so a rejected entry keeps the dialog on screen
            // for correction.
            dismiss();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so at most one field shows an
     * error, and the address field is never checked. Example: name "Ann", email "a" and mobile
     * "12345" fail the length check and flag the mobile field, even though the email is also
     * malformed.
     */
    private boolean isValid() {
        // Clearing all three errors first stops a message from an earlier tap from lingering after
        // that field is fixed.
        full_name_layout.setError(null);
        email_layout.setError(null);
        mobile_layout.setError(null);
        if (editTextUsername.getText().toString().isEmpty()) {
            full_name_layout.setError("Please Enter Name");
            return false;
        }
        else if (editTextEmail.getText().toString().isEmpty()) {
            email_layout.setError("Please Enter Email");
            return false;
        } else if (et_contact_number.getText().toString().isEmpty()) {
            mobile_layout.setError("Please Enter Mobile Number");
            return false;
        } else if ((et_contact_number.getText().toString()).length()<10) {
            mobile_layout.setError("Please Enter Valid Mobile Number");
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString()).matches()) {
            email_layout.setError("Invalid E-Mail Address!!");
            return false;
        }
        return true;
    }

}
