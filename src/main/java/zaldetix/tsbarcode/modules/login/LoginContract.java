/*
 * Declares the two sides of the login screen: LoginView, which the presenter drives for messages,
 * progress and navigation, and LoginCallback, whose login call starts authentication.
 */
package zaldetix.tsbarcode.modules.login;

import android.content.Context;

public interface LoginContract {
    interface LoginView {
        void showMessage(String message);
        void hideProgress();
        void onSubscribed(io.reactivex.disposables.Disposable d);
        void navigateToMain();
        void initFields();
        void navigateToFormConfig();
        void navigateToBarcodeFlow();

    }

    interface LoginCallback {
        void login(Context context, String userCode, String password, String date, int times, String qualifier, String version, boolean remember, boolean retry, boolean needTry);
    }
}
