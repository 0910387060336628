package co.com.mibenix.geotaxi.driver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.library.GeoTaxiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. It goes straight to the dashboard when a session already exists. Otherwise it
 * validates the form and runs a single UserLoginTask.
 */
public class LoginActivity extends FragmentActivity {

	// GeoTaxi driver
	private GeoTaxiDriver mGeoTaxiDriver;

	// UI references.
	private EditText mEmailView;
	private EditText mPasswordView;
	private View mLoginFormView;
	private View mLoginStatusView;
	private TextView mLoginStatusMessageView;

	/**
	 * This is non-null while a login request is running. attemptLogin returns early in that case,
	 * so repeated taps start only one request. It is reset in onPostExecute and onCancelled.
	 */
	private UserLoginTask mLoginTask = null;

	// Values for email and password at the time of the login attempt.
	private String mEmail;
	private String mPassword;

	/**
	 * These results are written by the background task and read in onPostExecute. A result code of
	 * 1 means the login was accepted. A mNewVersion of 1 selects the update dialog. mError holds
	 * the server's "motivo" or the no-response text.
	 */
	private int mResultCode = 0;
	private int mNewVersion = 0;
	private String mError = "";

	// Dialogs
	public static class NewVersionDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(getActivity(),
							R.style.AlertDialogCustom));
			alertDialog
					.setTitle(R.string.txt_login_new_version_dialog_fragment_title);
			alertDialog
					.setMessage(R.string.txt_login_new_version_dialog_fragment_message);
			alertDialog.setCancelable(true);
			alertDialog
					.setPositiveButton(
							R.string.btn_login_new_version_dialog_fragment_playstore,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String appPackageName = "co.com.mibenix.geotaxi.driver";
									String url = "https://play.google.com/store/apps/details?id="
											+ appPackageName;
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setData(Uri.parse(url));
									startActivity(intent);

								}
							});
			// Create the AlertDialog object and return it
			return alertDialog.create();
		}
	}

	public static class UnknownErrorDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(getActivity(),
							R.style.AlertDialogCustom));
			alertDialog
					.setTitle(R.string.txt_login_unknown_error_dialog_fragment_title);
			// The message travels in the arguments, so a recreated dialog shows it again.
			alertDialog.setMessage(getArguments().getString("motivo"));
			alertDialog.setCancelable(true);
			alertDialog
					.setPositiveButton(
							R.string.btn_login_unknown_error_dialog_fragment_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
			// Create the AlertDialog object and return it
			return alertDialog.create();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// GeoTaxi
		mGeoTaxiDriver = new GeoTaxiDriver(getApplicationContext());

		// finish() does not return from onCreate, so the form setup below still runs before the
		// activity closes.
		if (mGeoTaxiDriver.isLoggedIn()) {
			Intent i = new Intent(LoginActivity.this,
					TaxiDashboardActivity.class);
			startActivity(i);
			// Close this activity
			finish();
		}

		// Set up the login form.
		mEmailView = (EditText) findViewById(R.id.email);

		mPasswordView = (EditText) findViewById(R.id.password);

		mLoginFormView = findViewById(R.id.login_form);
		mLoginStatusView = findViewById(R.id.login_status);
		mLoginStatusMessageView = (TextView) findViewById(R.id.login_status_message);

		findViewById(R.id.log_in_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						attemptLogin();
					}
				});

		findViewById(R.id.sign_in_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(LoginActivity.this,
								SigninActivity.class);
						startActivity(intent);
					}
				});

	}

	/**
	 * Attempts to log in the user account specified by the login form. If there
	 * are form errors (invalid password, missing fields, etc.), the errors are
	 * presented and no actual login attempt is made.
	 */
	public void attemptLogin() {
		if (mLoginTask != null) {
			return;
		}

		// Reset errors.
		mEmailView.setError(null);
		mPasswordView.setError(null);

		// Store values at the time of the login attempt.
		mEmail = mEmailView.getText().toString();
		mPassword = mPasswordView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check for a valid password.
		if (TextUtils.isEmpty(mPassword.trim())) {
			mPasswordView.setError(getString(R.string.error_login_password_required));
			focusView = mPasswordView;
			cancel = true;
		} else if (mPassword.trim().length() < 4) {
			mPasswordView.setError(getString(R.string.error_login_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}

		// Check for a non-empty email address.
		if (TextUtils.isEmpty(mEmail.trim())) {
			mEmailView.setError(getString(R.string.error_login_email_required));
			focusView = mEmailView;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show a progress spinner, and kick off a background task to
			// perform the user login attempt.
			showProgress(true);
			mLoginStatusMessageView.setText(R.string.txt_login_progress);
			mLoginTask = new UserLoginTask();
			mLoginTask.execute((Void) null);
		}
	}

	/**
	 * Shows the progress UI and hides the login form.
	 */
	private void showProgress(final boolean show) {
		mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
		mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	/**
	 * Represents an asynchronous login task used to authenticate
	 * the user.
	 */
	public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// Stays "0" if the package lookup fails.
			String app_version = "0";
			try {
				app_version = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}

			String app_version_code = "0";
			try {
				// For example, versionCode 12 is sent as "0.0.12".
				app_version_code = "0."
						+ "0."
						+ String.valueOf(getPackageManager().getPackageInfo(
								getPackageName(), 0).versionCode);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			JSONObject mJSONResponseGlobal = mGeoTaxiDriver.loginDriver(mEmail, mPassword, app_version, app_version_code);

			// Null means no usable server reply, which onPostExecute reports as no server
			// response.
			if (mJSONResponseGlobal == null) {
				return false;
			}

			JSONObject mJSONResponse;
			try {
				mJSONResponse = GeoTaxiUtils
						.procesarJson(mJSONResponseGlobal);

				int resultado = Integer.parseInt(mJSONResponse
						.getString("resultado"));
				mResultCode = resultado;
				// "nuevaversion" and "motivo" are optional. A missing or non-numeric "nuevaversion"
				// counts 0; a missing "motivo" keeps the reason from any earlier attempt.
				mNewVersion = 0;
				try {
					mNewVersion = Integer
							.parseInt(mJSONResponse
									.getString("nuevaversion"));
				} catch (JSONException e) {
				} catch (NumberFormatException e) {
				}
				try {
					mError = mJSONResponse
							.getString("motivo");
				} catch (JSONException e) {
				}
				// Any parsed "resultado" returns true. False is returned only for a null or
				// unparsable response. User data is stored only for result 1.
				if (resultado == 1) {
					// Set GeoTaxiUser data
					mGeoTaxiDriver.setJSONUser(mJSONResponse);
					return true;
				} else {
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Cleared first so the user can retry once this attempt finishes.
			mLoginTask = null;
			showProgress(false);

			if (success) {
				switch (mResultCode) {
				case 1:
					try {
						// Registra la sesión
						Log.e("Login Register Session", "In process");
						mGeoTaxiDriver.registerDriverSession();

						// Iniciando SocketService
						Intent intentService = new Intent(LoginActivity.this,
								SocketService.class);
						startService(intentService);

						// Direcciona al TaxiDashboardActivity
						Intent intent = new Intent(LoginActivity.this,
								TaxiDashboardActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_FROM_BACKGROUND);
						startActivity(intent);
						// Close this activity
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("REGISTER USER SESSION ERROR", "true");
					}
					break;
				default:
					// Any result code other than 1 ends here. The update dialog is shown if the
					// server flagged a new version; otherwise the server's reason is shown.
					if(mNewVersion==1) {
						// Show new version dialog
						DialogFragment mNewVersionDialogFragment = new NewVersionDialogFragment();
						mNewVersionDialogFragment.show(getSupportFragmentManager(),
								"NewVersion");
					} else {
						// Default dialog
						DialogFragment mUnknonwErroDialogFragment = new UnknownErrorDialogFragment();
						Bundle mArguments = new Bundle();
						mArguments.putString("motivo", mError);
						mUnknonwErroDialogFragment.setArguments(mArguments);
						mUnknonwErroDialogFragment.show(getSupportFragmentManager(),
								"UnknownError");
					}
					
				}
			} else {
				// Overwrites any earlier server reason before the dialog reads mError.
				mError = getString(R.string.txt_login_error_no_server_response);
				// Default dialog
				DialogFragment mUnknonwErroDialogFragment = new UnknownErrorDialogFragment();
				Bundle mArguments = new Bundle();
				mArguments.putString("motivo", mError);
				mUnknonwErroDialogFragment.setArguments(mArguments);
				mUnknonwErroDialogFragment.show(getSupportFragmentManager(),
						"UnknownError");
			}
		}

		@Override
		protected void onCancelled() {
			mLoginTask = null;
			showProgress(false);
		}
	}
}
