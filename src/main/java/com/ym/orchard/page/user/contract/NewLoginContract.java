/*
 * Pairs the login presenter's actions (WeChat, SMS code, one-key and password login, user info)
 * with the view callbacks that report login and SMS-code success or failure.
 */
package com.ym.orchard.page.user.contract;

public class NewLoginContract {
    public interface Presenter {
        void wxLogin(String uid, String token);

        void codeLogin(String phone, String code);

        void requestCode(String phone);

        void oneKeyLogin();

        void getUserInfo();

        void passwordLogin(String phone, String password);
    }

    public interface View {
        void loginSuc();

        void loginFaild(String message);

        void smsCodeSuccess();

        void smsCodeFaild(String message);
    }
}
