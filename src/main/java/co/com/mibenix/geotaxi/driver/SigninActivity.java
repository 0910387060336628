package co.com.mibenix.geotaxi.driver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;

import org.json.JSONObject;

/**
 * Driver registration form. It validates the input, registers through GeoTaxiDriver on a
 * background task, and on success shows a dialog that leads to LoginActivity.
 */
public class SigninActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener{

	private View mSigninFormView;
	private View mSigninStatusView;
	private TextView mSigninStatusMessageView;
	/**
	 * Default code sent until the spinner reports a selection; it matches the "Colombia" entry.
	 */
	private String mCountryCode = "CO";
	private EditText mEditTextLastname;
	private EditText mEditTextName;
	private EditText mEditTextPhoneNumber;
	private EditText mEditTextEmail;
	private Spinner mSpinnerCountry;
	private String mSelectedCountry;
	private CheckBox mCheckBoxAcceptTerms;
	private String mName;
	private String mLastname;
	private String mPhoneNumber;
	private String mEmail;
	
	/** GeoTaxiDriver instance used to register the driver*/
	private GeoTaxiDriver mGeoTaxiDriver;

	/** Reference to the AsyncTask used to run the sign in in background*/
	private UserSigninTask mTaskSignin = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		
		mGeoTaxiDriver = new GeoTaxiDriver(getApplicationContext()); 
		
		// Sets the value for the Edit Text Name
		mEditTextName = (EditText) findViewById(R.id.edit_user_name);
		// Sets the value for the Edit Text Lastname
		mEditTextLastname = (EditText) findViewById(R.id.edit_user_lastname);
		// Sets the value for the Edit Text Phone Number
		mEditTextPhoneNumber = (EditText) findViewById(R.id.edit_user_phone_number);
		// Sets the value for the Edit text Email
		mEditTextEmail = (EditText) findViewById(R.id.edit_user_email);
		// Defines the Spinner Country
		mSpinnerCountry = (Spinner) findViewById(R.id.spinner_country);
		// Sets the value for the CheckBox Accept Terms
		mCheckBoxAcceptTerms = (CheckBox) findViewById(R.id.checkbox_accept);
		// Sets the values for the Signin View and status view
		mSigninFormView = findViewById(R.id.signin_form);
		mSigninStatusView = findViewById(R.id.signin_status);
		mSigninStatusMessageView = (TextView) findViewById(R.id.signin_status_message);
		
		//Creates an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.array_signin_countries, android.R.layout.simple_spinner_item);
		//Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//Apply the adapter to the spinner
		mSpinnerCountry.setAdapter(adapter);
		mSpinnerCountry.setOnItemSelectedListener(this);
		
		// Listener for the sign in button
		findViewById(R.id.btn_signin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				attemptSignin();
			}
		});	
		
		findViewById(R.id.text_accept_terms).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				
		}});
	}

	// Executes the asynctask to make the sign in process
	public void attemptSignin() {
		// While a sign-in task is running, further taps are ignored. onPostExecute and onCancelled
		// clear the reference again.
		if (mTaskSignin == null) {
			
			mName = mEditTextName.getText().toString();
			mLastname = mEditTextLastname.getText().toString();
			mPhoneNumber = mEditTextPhoneNumber.getText().toString();
			mEmail = mEditTextEmail.getText().toString();
			boolean cancel = false;
			// Checks run from terms up to name, and each failing check overwrites focusView. Focus
			// therefore lands on the last failing check in that order, with name taking
			// precedence.
			View focusView = null;

			// Check if the user has accepted the terms
			if (!mCheckBoxAcceptTerms.isChecked()) {
				mCheckBoxAcceptTerms.setError(getString(R.string.error_signin_accept_terms_required));
				focusView = mCheckBoxAcceptTerms;
				cancel = true;
			}
			
			// Check for a valid email address.
			if (TextUtils.isEmpty(mEmail.trim())) {
				mEditTextEmail.setError(getString(R.string.error_signin_email_required));
				focusView = mEditTextEmail;
				cancel = true;
			} else if (!mEmail.contains("@")) {
				mEditTextEmail.setError(getString(R.string.error_signin_invalid_email));
				focusView = mEditTextEmail;
				cancel = true;
			}
			
			// Validate the phone number
			if (!TextUtils.isDigitsOnly(mPhoneNumber)) {
				mEditTextPhoneNumber.setError(getString(R.string.error_signin_phonenumer_required));
				focusView = mEditTextPhoneNumber;
				cancel = true;
			} else if (mPhoneNumber.trim().length() < 8) {
				mEditTextPhoneNumber.setError(getString(R.string.error_sigin_invalid_phonenumber));
				focusView = mEditTextPhoneNumber;
				cancel = true;
			}
			
			// Check for a lastname
			if (TextUtils.isEmpty(mLastname.trim())) {
				mEditTextLastname.setError(getString(R.string.error_signin_lastname_required));
				focusView = mEditTextLastname;
				cancel = true;
			}
			
			// Check for a name
			if (TextUtils.isEmpty(mName.trim())) {
				mEditTextName.setError(getString(R.string.error_signin_name_required));
				focusView = mEditTextName;
				cancel = true;
			}
			
			if (cancel) {
				// There was an error; don't attempt sign in and focus the last form field checked with an error.
				focusView.requestFocus();
			} else {
				// Show a progress spinner, and kick off a background task to perform the user sign in attempt.
				mSigninStatusMessageView.setText(R.string.txt_signin_progress);
				// The form is hidden before the task starts, so its fields can't change while the
				// request runs.
				showProgress(true);
				mTaskSignin = new UserSigninTask();
				mTaskSignin.execute((Void) null);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// A screen that is gone shows no result; the request itself still completes.
		if (mTaskSignin != null) {
			mTaskSignin.cancel(false);
		}
		super.onDestroy();
	}
	
	// Show Progress bar from status view
	private  void showProgress(final boolean show) {
		mSigninStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
		mSigninFormView.setVisibility(show ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * doInBackground reads mName, mLastname, mPhoneNumber, mEmail and mCountryCode as captured by
	 * attemptSignin.
	 */
	public class UserSigninTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			
			// A null response counts as success. Any non-null JSON is reported to the user as an
			// existing account.
			JSONObject mJSONResponse = mGeoTaxiDriver.registerDriver(mName, mLastname, mPhoneNumber, mEmail, mCountryCode);

			if (mJSONResponse == null){
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Clearing the reference lets attemptSignin start a new attempt.
			mTaskSignin = null;
			showProgress(false);
			if (success) {
				// Present the Dialog Fragment
				DialogFragment signinSuccessAlert = new SigninSuccessDialogFragment();
				// The dialog is not cancelable. Continue is the only way out, which opens
				// LoginActivity and finishes this activity. It is added even when the screen has
				// been left meanwhile, so the driver finds it on coming back.
				getSupportFragmentManager().beginTransaction().add(signinSuccessAlert, "SIGNIN").commitAllowingStateLoss();
			} else {
				mEditTextEmail.setError(getString(R.string.error_signin_user_exists));
				mEditTextEmail.requestFocus();
			}
		}

		@Override
		protected void onCancelled() {
			mTaskSignin = null;
			showProgress(false);
		}
	}

	/**
	 * Maps the spinner's display name to a country code. A name not listed here leaves the
	 * previous code unchanged.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		mSelectedCountry = parent.getItemAtPosition(pos).toString();
		if(mSelectedCountry.equals("Colombia")) { mCountryCode = "CO"; }
		if(mSelectedCountry.equals("Chile")) { mCountryCode = "CL"; }
		if(mSelectedCountry.equals("Peru")) { mCountryCode = "PE"; }
		if(mSelectedCountry.equals("Ecuador")) { mCountryCode = "EC"; }
		if(mSelectedCountry.equals("Argentina")) { mCountryCode = "AR"; }
		if(mSelectedCountry.equals("Venezuela")) { mCountryCode = "VE"; }
		if(mSelectedCountry.equals("Mexico")) { mCountryCode = "MX"; }
		if(mSelectedCountry.equals("USA")) { mCountryCode = "US"; }
	}

	public void onNothingSelected(AdapterView<?> parent) {
		// Nothing to do
	}
	
    // Defines the signin success Dialog
	public static class SigninSuccessDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			setCancelable(false);
			// Set Dialog Title
			builder.setTitle(R.string.txt_signin_success_dialog_fragment_title).setCancelable(false)
			// Set Dialog Message
			.setMessage(R.string.txt_signin_success_dialog_fragment_message)
			// Positive button
			.setPositiveButton(R.string.btn_signin_success_dialog_fragment_continue,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			});
			return builder.create();
		}
	}

}
