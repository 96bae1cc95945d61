/*
 * Drives the app's account screens under Robolectric: login, registration, password reset, the
 * profile form and Facebook login, all against the server that AppTestCase points
 * Constant.SERVER_URL at. Every test starts from launch() or a screen it opens, and follows each
 * started activity with next(). It checks field errors, toasts, the LOG_IN preferences and
 * Constant. Server answers arrive later on the main thread, so results are awaited with waitFor or
 * waitForToast rather than asserted right after a click.
 */
package com.app.vontillu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import com.app.vontillu.data.Constant;
import com.app.vontillu.widget.LoginMainActivity;
import com.app.vontillu.widget.PinCodeActivity;
import com.app.vontillu.widget.ReferalCodeActivity;
import com.app.vontillu.widget.RegisterActivity;
import com.app.vontillu.widget.SearchByPinCodeActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookAnswers;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.FacebookLogin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase {

    /**
     * AccessToken's current token is static, so it is cleared after each test; otherwise the next
     * test's screens would start with a Facebook login.
     */
    @After
    public void noFacebookSession() {
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void loginChecksItsFields() {
        LoginMainActivity login = openLogin(launch());
        // With both fields empty, submitting reports only the username error; the password error
        // appears once a username is present.
        login.findViewById(R.id.ctn_login).performClick();
        assertEquals("Please enter Username", field(login, R.id.edEmail).getError());
        type(login, R.id.edEmail, "9876543210");
        login.findViewById(R.id.ctn_login).performClick();
        assertEquals("Password Required", field(login, R.id.edPassword).getError());

        // A null active network makes the app treat the device as offline, so the next submit
        // shows the no-internet snackbar instead of calling the server.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(login, R.id.edPassword, "ravi1234");
        login.findViewById(R.id.ctn_login).performClick();
        // The snackbar is posted to the main looper, so the looper is run before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.no_internet_text), AppTestCase.text(login.getWindow().getDecorView(), R.id.snackbar_text));

        // Each button starts a screen without leaving the login one. Forgot password and login
        // with OTP both lead to OtpLoginActivity.
        login.findViewById(R.id.btn_createaccount).performClick();
        next(login, RegisterActivity.class);
        login.findViewById(R.id.forgot_pass).performClick();
        next(login, OtpLoginActivity.class);
        login.findViewById(R.id.btn_loginwithotp).performClick();
        next(login, OtpLoginActivity.class);
    }

    @Test
    public void loginWithWrongThenRightPasswordOpensMainLoggedIn() throws Exception {
        LoginMainActivity login = openLogin(launch());
        type(login, R.id.edEmail, "9876543210");
        type(login, R.id.edPassword, "wrong");
        login.findViewById(R.id.ctn_login).performClick();
        // The server refuses the wrong password, so the toast appears only after its answer. The
        // same login screen is then reused for the right password.
        waitForToast("Invalid username or password");

        ActivityMain main = logIn(login, "9876543210", "ravi1234");
        // After login the app keeps the ID, name, referral token and wallet in the LOG_IN
        // preferences, but not the password.
        SharedPreferences prefs = main.getSharedPreferences("LOG_IN", Context.MODE_PRIVATE);
        assertEquals("1", prefs.getString("ID", null));
        assertEquals("Ravi Kumar", prefs.getString("name", null));
        assertEquals("VON1001", prefs.getString("referral_token", null));
        assertEquals(50, prefs.getLong("wallet", 0));
        assertNull(prefs.getString("Password", null));
        // Constant.USER_ID is filled too, so the rest of the app sees the user without reading the
        // preferences.
        assertEquals("1", Constant.USER_ID);
        View header = main.<NavigationView>findViewById(R.id.nav_view).getHeaderView(0);
        assertEquals("Ravi Kumar", text(header, R.id.tvUsername));
        assertEquals("9876543210", text(header, R.id.tvPhonenumber));
        // Once a user is logged in, the header's login button is hidden and the logout item
        // appears.
        assertEquals(View.INVISIBLE, header.findViewById(R.id.btnlogin).getVisibility());
        assertTrue(main.<NavigationView>findViewById(R.id.nav_view).getMenu().findItem(R.id.nav_logout).isVisible());
    }

    @Test
    public void registerChecksEachField() {
        RegisterActivity register = openRegister();
        // Each row sets e-mail, phone, address and password in the order of fields and breaks only
        // one of them. The fifth entry is the single error expected.
        String[][] cases = {
                {"", "9123456789", "1-2, Road", "secret1", "Email Required"},
                {"new@example.com", "5123456789", "1-2, Road", "secret1", "Please enter a valid  phone number"},
                {"new@example.com", "9123456789", "Road @ 1", "secret1", "Please enter a valid Address"},
                {"new@example.com", "9123456789", "1-2, Road", "", "Password Required"}};
        int[] fields = {R.id.edUserName, R.id.edPhonenumber, R.id.edaddress, R.id.edPassword};
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) {
                type(register, fields[i], c[i]);
                // Old errors are cleared before each submit, so one row's error cannot carry into
                // the next row's check.
                field(register, fields[i]).setError(null);
            }
            register.findViewById(R.id.btn_signUp).performClick();
            // Joining every field's error makes the assertion also prove that no other field got
            // one. For the address row, the result must be exactly the address message.
            StringBuilder errors = new StringBuilder();
            for (int field : fields) {
                errors.append(field(register, field).getError() == null ? "" : field(register, field).getError());
            }
            assertEquals(c[4], errors.toString());
        }
        // Both the login button and the toolbar's up arrow lead from registration to the login
        // screen.
        register.findViewById(R.id.btn_login).performClick();
        next(register, LoginMainActivity.class);
        clickToolbarArrow(openRegister());
    }

    @Test
    public void registeredUserCanLogInAndTakenMobileIsRefused() throws Exception {
        RegisterActivity register = openRegister();
        // No name field is filled; the login below shows that the stored name comes out as the
        // e-mail's part before the @.
        fillRegister(register, "meena@example.com", "7000000001");
        waitForToast("Registered successfully, please login");
        LoginMainActivity login = next(register, LoginMainActivity.class);
        assertEquals("meena", logIn(login, "7000000001", "secret1").getSharedPreferences("LOG_IN", Context.MODE_PRIVATE).getString("name", null));

        RegisterActivity again = openRegister();
        // The second registration reuses the mobile number with a new e-mail, and the server
        // refuses it.
        fillRegister(again, "other@example.com", "7000000001");
        waitForToast("This mobile number or e-mail is already registered");
        // A refused registration leaves the form open for correction.
        assertFalse(again.isFinishing());
    }

    @Test
    public void passwordResetChangesThePassword() throws Exception {
        LoginMainActivity login = openLogin(launch());
        login.findViewById(R.id.forgot_pass).performClick();
        OtpLoginActivity otp = next(login, OtpLoginActivity.class);
        // Submitting with no mobile number sets an error on the field and opens nothing.
        otp.findViewById(R.id.btn_submit).performClick();
        assertEquals("Mobile number Required", field(otp, R.id.edMobile).getError());

        type(otp, R.id.edMobile, "8123456789");
        otp.findViewById(R.id.btn_submit).performClick();
        // A known mobile number leads straight to the screen where the new password is set.
        SearchByPinCodeActivity reset = next(otp, SearchByPinCodeActivity.class);
        type(reset, R.id.create_pass, "newpass1");
        type(reset, R.id.re_enter_pass, "newpass2");
        reset.findViewById(R.id.btn_submit).performClick();
        // Two different entries are refused with this toast.
        assertEquals("please enter 6 digits password", ShadowToast.getTextOfLatestToast());
        // For two equal but short entries only the toast count is checked: one more toast shows
        // the entry was refused, whatever its text.
        int shown = ShadowToast.shownToastCount();
        type(reset, R.id.create_pass, "short");
        type(reset, R.id.re_enter_pass, "short");
        reset.findViewById(R.id.btn_submit).performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());

        type(reset, R.id.create_pass, "newpass1");
        type(reset, R.id.re_enter_pass, "newpass1");
        reset.findViewById(R.id.btn_submit).performClick();
        waitForToast("Password changed successfully");
        // Logging in with the new password proves the server changed it.
        logIn(next(reset, LoginMainActivity.class), "8123456789", "newpass1");

        // The reset screen reads the number from the mobile_number extra, so it can be opened
        // directly for a number the server does not know.
        SearchByPinCodeActivity unknown = Robolectric.buildActivity(SearchByPinCodeActivity.class,
                new Intent().putExtra("mobile_number", "9999999999")).setup().get();
        type(unknown, R.id.create_pass, "newpass1");
        type(unknown, R.id.re_enter_pass, "newpass1");
        unknown.findViewById(R.id.btn_submit).performClick();
        waitForToast("This mobile number is not registered");
    }

    @Test
    public void profileShowsUserDetailsAndDoneHandsThemOn() throws Exception {
        ActivityMain main = logIn(openLogin(launch()), "9876543210", "ravi1234");
        main.onItemSelected(R.id.nav_myprofile);
        final ReferalCodeActivity profile = next(main, ReferalCodeActivity.class);
        // The profile fields are filled from the server's answer, so the referral code field is
        // awaited before anything is read.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(profile.findViewById(android.R.id.content), R.id.tiereferalcode).length() > 0;
            }
        });
        View form = profile.findViewById(android.R.id.content);
        assertEquals("VON1001", text(form, R.id.tiereferalcode));
        assertEquals("ravi@example.com", text(form, R.id.tieemail));
        type(profile, R.id.tieName, "Ravi K");
        // Done hands the form, with the edited name, to ActivityFinal, which lists each field as
        // name: value on its own line.
        profile.findViewById(R.id.btnDone).performClick();
        ActivityFinal done = next(profile, ActivityFinal.class);
        assertEquals("ID: 1\nname: Ravi K\nemail: ravi@example.com\nphone: 9876543210\n"
                + "address: 12-3, Main Road, Vontillu\nreferal_code: VON1001", text(done.findViewById(android.R.id.content), R.id.tvDetails));
    }

    @Test
    public void facebookLoginLeadsToPincodePickerAndBackToMain() throws Exception {
        LoginMainActivity login = openLogin(launch());
        // Delivers to the login screen the result that the Facebook SDK's login request code
        // brings, carrying the token from token(), as if a Facebook login had just succeeded.
        shadowOf(login).callOnActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), Activity.RESULT_OK,
                FacebookLogin.success(token()));
        PinCodeActivity picker = next(login, PinCodeActivity.class);
        final AutoCompleteTextView area = picker.findViewById(R.id.auto_complete_edit_text);
        // A partial pin code makes the picker fetch matching suggestions, and exactly one is
        // expected back.
        area.setText("5053");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return area.getAdapter().getCount() > 0;
            }
        });
        ListAdapter suggestions = area.getAdapter();
        assertEquals(1, suggestions.getCount());
        assertEquals("505327", suggestions.getItem(0));

        area.setText((String) suggestions.getItem(0));
        // The suggestion's text is set first, then the item click listener is called directly for
        // position 0 rather than tapping the dropdown.
        area.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ActivityMain main = next(picker, ActivityMain.class);
        // The chosen pin code becomes the main screen's location.
        assertEquals("505327", text(main.findViewById(android.R.id.content), R.id.tvLocationSearch));
    }

    @Test
    public void facebookProfileIsKeptInLoginPreferences() throws Exception {
        // The token is set before launch, so the main screen asks Facebook for the profile, which
        // answerMe then answers.
        AccessToken.setCurrentAccessToken(token());
        JSONObject me = new JSONObject().put("id", "77").put("first_name", "Ravi").put("last_name", "Kumar").put("email", "ravi@example.com");
        ActivityMain main = launch();
        FacebookAnswers.answerMe(null); // the profile request failed: nothing is kept
        SharedPreferences prefs = main.getSharedPreferences("LOG_IN", Context.MODE_PRIVATE);
        assertNull(prefs.getString("facebookName", null));
        // A second launch asks again. A full answer stores the first and last name joined without
        // a space, and the e-mail.
        launch();
        FacebookAnswers.answerMe(me);
        assertEquals("RaviKumar", prefs.getString("facebookName", null));
        assertEquals("ravi@example.com", prefs.getString("facebookEmail", null));

        // Clearing the preferences shows that the login screen asks for the profile and stores it
        // the same way.
        prefs.edit().clear().commit();
        openLogin(main);
        FacebookAnswers.answerMe(null); // the profile request failed: nothing is kept
        assertNull(prefs.getString("facebookName", null));
        openLogin(main);
        FacebookAnswers.answerMe(me);
        assertEquals("RaviKumar", prefs.getString("facebookName", null));
    }

    private static AccessToken token() {
        // A fixed token whose user id matches the profile's id and which holds the email and
        // public_profile permissions.
        return new AccessToken("token", "0000000000", "77", Arrays.asList("email", "public_profile"), null, null, null, null, null);
    }

    /**
     * Reaches the login screen as a user does, through the drawer header's login button.
     */
    private static LoginMainActivity openLogin(ActivityMain main) {
        main.<NavigationView>findViewById(R.id.nav_view).getHeaderView(0).findViewById(R.id.btnlogin).performClick();
        return next(main, LoginMainActivity.class);
    }

    private static RegisterActivity openRegister() {
        // Each call launches a fresh main screen, so a screen left open by an earlier call is not
        // reused.
        ActivityMain main = launch();
        main.<NavigationView>findViewById(R.id.nav_view).getHeaderView(0).findViewById(R.id.btn_signUp).performClick();
        return next(main, RegisterActivity.class);
    }

    private static void fillRegister(RegisterActivity register, String email, String mobile) {
        type(register, R.id.edUserName, email);
        type(register, R.id.edPhonenumber, mobile);
        type(register, R.id.edaddress, "7-1, Market Road");
        // The password matches the one logIn is given after registering.
        type(register, R.id.edPassword, "secret1");
        register.findViewById(R.id.btn_signUp).performClick();
    }

    private static ActivityMain logIn(LoginMainActivity login, String user, String password) throws Exception {
        type(login, R.id.edEmail, user);
        type(login, R.id.edPassword, password);
        // The login answer comes asynchronously, so the success toast is awaited before following
        // to the main screen.
        login.findViewById(R.id.ctn_login).performClick();
        waitForToast("Login successful");
        return next(login, ActivityMain.class);
    }

    private static void clickToolbarArrow(RegisterActivity register) {
        Toolbar toolbar = register.findViewById(R.id.toolbar);
        // The toolbar's up arrow has no id, so every ImageButton child is clicked; the check that
        // follows requires that this opens the login screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        next(register, LoginMainActivity.class);
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void type(Activity activity, int id, String text) {
        field(activity, id).setText(text);
    }
}
