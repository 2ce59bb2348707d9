/*
 * Drives the register, login and password-reset screens under Robolectric against the test
 * backend. The tests check toasts, activity results and the stored login state. setUp starts the
 * backend and takes a fresh phone number before every test, and the private helpers all read that
 * shared phone field. Tests that log in after registering first clear the login flag, because
 * registering already leaves the application logged in.
 */
package com.lanrorex.enong.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.Screens;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.backend.Backend;
import com.lanrorex.enong.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.lanrorex.enong.Screens.click;
import static com.lanrorex.enong.Screens.type;
import static com.lanrorex.enong.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Set anew before every test; code, register and login all use it.
	 */
	private String phone;

	@Before
	public void setUp() {
		Backend.start();
		phone = Screens.newPhone();
	}

	/**
	 * Yields the code that the test then types as the correct one; the wrong-code tests derive a
	 * different value from it.
	 */
	private String code(Activity activity, int phoneId, int buttonId) throws Exception {
		return Screens.code(activity, phone, phoneId, buttonId);
	}

	private RegisterActivity register(String password) throws Exception {
		return Screens.register(phone, password);
	}

	/**
	 * Returns right after the tap, so callers wait on isFinishing or a toast before they check the
	 * outcome.
	 */
	private LoginActivity login(String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.et_login_username, phone);
		type(activity, R.id.et_login_password, password);
		click(activity, R.id.bt_login_login);
		return activity;
	}

	@Test
	public void registerCreatesTheUserAndLogsIn() throws Exception {
		RegisterActivity activity = register("secret1");
		// Register ends with result 302, while a successful login ends with 202.
		assertEquals(302, shadowOf(activity).getResultCode());
		assertTrue(BaseApplication.getApplication().isLogin());
		assertEquals("m" + BaseApplication.getApplication().getUserInfo().getUserid(),
				SPUtils.getUserInfo(activity).getMobtel());
		Screens.secure("api/user/sendmess", "api/user/register");
	}

	@Test
	public void registerChecksTheFormInOrder() {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Each row adds one more valid field than the row before, so each submit fails on the next
		// check in turn: empty phone, a 7-digit phone, missing code, missing password, then the
		// agreement left unticked. The last entry of each row is the toast expected.
		String[][] steps = { { "", "", "", "请输入手机号" }, { "1390000", "", "", "请输入正确格式手机号" },
				{ phone, "", "", "请输入验证码" }, { phone, "123456", "", "请输入密码" },
				{ phone, "123456", "pw", "请您勾选同意注册协议" } };
		for (String[] step : steps) {
			type(activity, R.id.et_register_phone, step[0]);
			type(activity, R.id.et_register_ma, step[1]);
			type(activity, R.id.et_register_password, step[2]);
			click(activity, R.id.bt_register_submit);
			assertEquals(step[3], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void registerShowsTheAgreement() {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(activity, R.id.tv_register);
		Intent next = shadowOf(activity).getNextStartedActivity();
		RegisterInfoActivity info = Robolectric.buildActivity(RegisterInfoActivity.class, next).setup().get();
		assertEquals("file:///android_asset/register.html", shadowOf((WebView) info.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void registerWithAWrongCodeIsRefused() throws Exception {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String code = code(activity, R.id.et_register_phone, R.id.bt_register_getm);
		// Picks whichever of the two fixed codes differs from the real one, so the typed code is
		// wrong in every case.
		type(activity, R.id.et_register_ma, code.equals("000000") ? "111111" : "000000");
		type(activity, R.id.et_register_password, "pw");
		// Ticks the agreement, so the refusal can only come from the code check, which the form
		// test never reaches.
		click(activity, R.id.register);
		click(activity, R.id.bt_register_submit);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loginWithTheRegisteredPassword() throws Exception {
		register("secret2");
		// Registering already logs in, so the flag is cleared to make the isLogin check below
		// prove the login itself.
		BaseApplication.getApplication().setLogin(false);
		LoginActivity activity = login("secret2");
		waitFor(activity::isFinishing);
		assertEquals(202, shadowOf(activity).getResultCode());
		assertTrue(BaseApplication.getApplication().isLogin());
		assertEquals(phone, SPUtils.getTel(activity));
	}

	@Test
	public void loginWithAWrongPasswordShowsTheServerMessage() throws Exception {
		register("secret3");
		BaseApplication.getApplication().setLogin(false);
		LoginActivity activity = login("wrong");
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertFalse(BaseApplication.getApplication().isLogin());
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() throws Exception {
		register("old");
		ForgetPassActivity activity = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		// On this screen et_forget_password takes the code and et_forget_newpass the new password.
		String code = code(activity, R.id.et_forget_username, R.id.bt_forget_ma);
		type(activity, R.id.et_forget_password, code);
		type(activity, R.id.et_forget_newpass, "new");
		click(activity, R.id.bt_forget_sure);
		waitFor(activity::isFinishing);
		// A finished reset opens the login screen, and logging in with the new password must then
		// succeed.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		BaseApplication.getApplication().setLogin(false);
		LoginActivity login = login("new");
		waitFor(login::isFinishing);
		assertTrue(BaseApplication.getApplication().isLogin());
		Screens.secure("api/user/sendmess", "api/user/findpswd", "api/user/login");
	}

	@Test
	public void resetPasswordWithAWrongCodeIsRefused() throws Exception {
		register("old");
		ForgetPassActivity activity = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		String code = code(activity, R.id.et_forget_username, R.id.bt_forget_ma);
		// Uses the same wrong-code choice as the register test; the screen must stay open after
		// the refusal.
		type(activity, R.id.et_forget_password, code.equals("000000") ? "111111" : "000000");
		type(activity, R.id.et_forget_newpass, "new");
		click(activity, R.id.bt_forget_sure);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}
}
