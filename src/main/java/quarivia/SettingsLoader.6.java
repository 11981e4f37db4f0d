package quarivia;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.Timer;

public class SettingsLoader {

	quarivia_2 phone = null;
	PhoneSettings settings = null;

	/**
	 * Applies startup parameters to the phone UI. Each group runs in its own try block, so a
	 * failure in one group does not stop the later ones.
	 */
	private void applyStartupSettings() {
		try
		{
			PhoneSettings.appUrl = settings.getParamOrDefault(
					"wphoneappurl",
					PhoneSettings.appUrl);
			settings.realm = settings.getParamOrDefault("realm", settings.realm);
			// The literal value "MD5AUTH" counts as no md5 secret. A non-empty secret clears the
			// password field instead of loading a password.
			settings.md5Secret = settings.getParam("md5");
			if (settings.md5Secret.equalsIgnoreCase("MD5AUTH"))
			{
				settings.md5Secret = "";
			}
			settings.jsCallbackName = settings.getParamOrDefault(
					"webphonetojs", "webphonetojs");

			if (settings.md5Secret.length() > 0)
			{
				phone.SetFieldPwd("");
			}
			else
			{
				String s2 = settings.getParamOrDefault("password",
						settings.defaultPassword);
				// A value under "f83bgg63sp" overrides the "password" parameter, which in turn
				// falls back to settings.defaultPassword.
				String s0 = settings.getParamOrDefault("f83bgg63sp",
						s2).trim();
				// the placeholder credentials count as no password
				if (s0 != null
						&& s0.equals("PASSWORD")
						&& settings.getParam(
								"username")
								.equals(
										"USERNAME"))
				{
					s0 = "";
				}
				if (s0 != null)
				{
					s0 = s0.trim();
				}
				if (settings.passwordEncoding > 0)
				{
					s0 = settings.decodePassword(
							false, s0);
				}
				// If nothing usable remains after decoding, the field keeps the password it
				// already holds.
				if (s0 == null || s0.length() < 1)
				{
					s0 = phone.GetFieldPwd();
				}
				phone.SetFieldPwd(s0);
			}
		}
		catch (Throwable e)
		{
		}
		try
		{
			// Mode 1 is resolved here to 2 or 3. The volume block further down only distinguishes
			// 0, 3 and everything else, so this must run first.
			if (settings.volumeControlMode == 1)
			{
				if (settings.showLineButtons)
				{
					settings.volumeControlMode = 2;
				}
				else
				{
					settings.volumeControlMode = 3;
				}
			}

			String callto = phone.GetFieldCallto();
			if (settings.calltoOverride.length() > 0)
			{
				callto = settings.calltoOverride;
			}
			// Later sources override earlier ones: field, calltoOverride, "callto", "destination",
			// "to", "nwn7a3plgt".
			callto = settings.getParamOrDefault("callto",
					callto);
			callto = settings.getParamOrDefault("destination",
					callto);
			callto = settings.getParamOrDefault("to",
					callto);
			callto = settings.getParamOrDefault("nwn7a3plgt",
					callto);
			// The flag is only ever set, never cleared, and only when some source supplied a
			// destination.
			if (callto.length() > 0)
			{
				phone.hascalltosetting = true;
			}
			phone.SetFieldCallto(callto, true);
		}
		catch (Throwable e1)
		{
		}
		try
		{

			if (settings.disableCallButtons)
			{
				phone.button2.setEnabled(false);
				phone.jButton15.setEnabled(false);
				phone.jButton13.setEnabled(false);
			}

			if (phone.iscompact)
			{
				phone.jButton14.setVisible(true);
				phone.jButton15.setVisible(true);

				phone.label4.setVisible(false);
				phone.field_server.setVisible(false);
				phone.label1.setVisible(false);
				phone.field_password.setVisible(false);
				phone.jCheckBox1.setSelected(false);
				phone.label2.setVisible(false);
				phone.field_username.setVisible(false);
				phone.label1.setVisible(false);
				phone.field_password.setVisible(false);
				phone.jLabel4.setVisible(false);
				phone.jLabel1.setVisible(false);
				phone.field_displayname.setVisible(false);
				phone.field_authusername.setVisible(false);

			}
			else
			{
				phone.jButton14.setVisible(false);
				phone.jButton15.setVisible(false);

				phone.label4.setVisible(true);
				phone.field_server.setVisible(true);
				phone.label1.setVisible(true);
				phone.field_password.setVisible(true);
				phone.jCheckBox1.setSelected(true);
				phone.label2.setVisible(true);
				phone.field_username.setVisible(true);
				phone.label1.setVisible(true);
				phone.field_password.setVisible(true);
			}
			if (!settings.showLineButtons)
			{
				phone.jButton20.setVisible(false);
				phone.jButton21.setVisible(false);
				phone.jButton22.setVisible(false);
				phone.jButton24.setVisible(false);
			}
			else
			{
				// show only as many line buttons as configured
				if (settings.lineButtonCount < 1)
				{
					phone.jButton20.setVisible(false);
					phone.jButton21.setVisible(false);
					phone.jButton22.setVisible(false);
					phone.jButton24.setVisible(false);
				}
				else if (settings.lineButtonCount < 2)
				{
					phone.jButton21.setVisible(false);
					phone.jButton22.setVisible(false);
					phone.jButton24.setVisible(false);
				}
				else if (settings.lineButtonCount < 3)
				{
					phone.jButton22.setVisible(false);
					phone.jButton24.setVisible(false);
				}
				else if (settings.lineButtonCount < 4)
				{
					phone.jButton24.setVisible(false);
				}
			}

		}
		catch (Throwable t)
		{
		}
		// This runs after the compact and non-compact block, so it can hide the server field even
		// where that block showed it.
		if (PhoneSettings.hideServerField)
		{
			try
			{
				phone.label4.setVisible(false);
				phone.field_server.setVisible(false);
			}
			catch (Throwable t)
			{
			}
		}
		if (settings.hideCredentialFields)
		{
			try
			{
				phone.field_username.setVisible(false);
				phone.field_password.setVisible(false);
				phone.field_server.setVisible(false);
				phone.jCheckBox1.setVisible(false);
				phone.label2.setVisible(false);
				phone.label1.setVisible(false);
			}
			catch (Throwable t)
			{
			}
		}
		try
		{
			if (!settings.showButton1)
			{
				phone.button1.setVisible(false);
			}
			if (!settings.showButton25)
			{
				phone.jButton25.setVisible(false);
			}
			if (!settings.showButton18)
			{
				phone.jButton18.setVisible(false);
			}
			if (!settings.showButton19)
			{
				phone.jButton19.setVisible(false);
			}
			if (!settings.showButton23)
			{
				phone.jButton23.setVisible(false);
			}
			if (settings.button17Mode == 0)
			{
				phone.jButton17.setVisible(false);
			}
		}
		catch (Throwable t)
		{
		}
		try
		{

			// Mode 0 hides all volume controls. Mode 3 keeps jSlider3, jSlider4 and the two icon
			// buttons. Any other mode keeps jSlider1, jSlider2 and their labels.
			if (settings.volumeControlMode == 0)
			{
				phone.jSlider1.setVisible(false);
				phone.jSlider2.setVisible(false);
				phone.jLabel2.setVisible(false);
				phone.jLabel3.setVisible(false);

				phone.jSlider3.setVisible(false);
				phone.jSlider4.setVisible(false);
				phone.jButton26.setVisible(false);
				phone.jButton27.setVisible(false);
			}
			else
				if (settings.volumeControlMode == 3)
				{
					phone.jSlider1.setVisible(false);
					phone.jSlider2.setVisible(false);
					phone.jLabel2.setVisible(false);
					phone.jLabel3.setVisible(false);
					if (settings.iconLevel >= 2 && PhoneSettings.guiEnabled)
					{
						try
						{
							ClassLoader cl = phone
									.getClass()
									.getClassLoader();
							URL imgURLspeaker = cl
									.getResource("quarivia/speaker.jpg");
							URL imgURLmicro = cl
									.getResource("quarivia/micro.jpg");
							ImageIcon icon1 = new ImageIcon(
									imgURLspeaker);
							phone.jButton26
									.setIcon(icon1);
							ImageIcon icon2 = new ImageIcon(
									imgURLmicro);
							phone.jButton27
									.setIcon(icon2);
						}
						catch (Throwable e2)
						{
							settings
									.logException(
											4,
											"phone.icons",
											e2);
							phone.jButton26
									.setVisible(false);
							phone.jButton27
									.setVisible(false);
						}
					}
				}
				else
				{
					phone.jSlider3.setVisible(false);
					phone.jSlider4.setVisible(false);
					phone.jButton26.setVisible(false);
					phone.jButton27.setVisible(false);
				}
			// Modes 0 to 4 hide jButton15 and jButton13. Mode -1 and modes above 4 keep them, and
			// mode 5 relabels jButton13 as "SMS".
			if (PhoneSettings.messagingMode == -1
					|| PhoneSettings.messagingMode > 4)
			{
				if (PhoneSettings.messagingMode == 4
						|| PhoneSettings.messagingMode == 5)
				{
					phone.jButton13
							.setText("SMS");
				}
			}
			else
			{
				phone.jButton15.setVisible(false);
				phone.jButton13.setVisible(false);
			}
			if (settings.compactButtonLevel < 2)
			{
				phone.jButton14.setVisible(false);
				phone.button2.setVisible(false);
			}
			if (settings.showLogo && PhoneSettings.guiEnabled)
			{
				try
				{
					ClassLoader cl = phone.getClass()
							.getClassLoader();
					URL imgURL1 = cl
							.getResource("quarivia/logo.jpg");
					ImageIcon icon1 = new ImageIcon(
							imgURL1);
					phone.jButton28
							.setIcon(icon1);
					phone.jButton28.setVisible(true);
				}
				catch (Throwable e2)
				{
					settings.logException(4,
							"phone.logo", e2);
					phone.jButton28
							.setVisible(false);
				}
			}
			else
			{
				phone.jButton28.setVisible(false);
			}
		}
		catch (Throwable t)
		{
		}
		// Each slider's current value is passed to loadVolume. Unlike most blocks here, a failure
		// is logged instead of ignored.
		try
		{
			phone.jSlider1.setValue(settings
					.loadVolume(true, phone.jSlider1
							.getValue()));
			phone.jSlider2.setValue(settings
					.loadVolume(false,
							phone.jSlider2.getValue()));

			phone.jSlider3.setValue(settings
					.loadVolume(true, phone.jSlider3
							.getValue()));
			phone.jSlider4.setValue(settings
					.loadVolume(false,
							phone.jSlider4.getValue()));
		}
		catch (Throwable t)
		{
			settings.logException(2, "phone.setvol", t);
		}

		if (!PhoneSettings.showChatArea)
		{
			phone.jTextArea1.setVisible(false);
			phone.button5.setVisible(false);
			phone.button3.setVisible(false);
			phone.button4.setVisible(false);
			phone.jTextArea1.setVisible(false);
			phone.jScrollPane1.setVisible(false);
		}

		try
		{
			// The fixed server replaces the field when override is not allowed or the field is
			// empty. The field is then disabled so it cannot be edited.
			if (PhoneSettings.fixedServer.length() > 0
					&& (!settings.allowServerOverride || phone.GetFieldServer()
							.length() < 1))
			{
				phone.SetFieldServer(
						PhoneSettings.fixedServer, true);
				phone.field_server.setEnabled(false);
			}

			if (PhoneSettings.fixedUsername.length() > 0)
			{
				phone
						.SetFieldAuthusername(PhoneSettings.fixedUsername);
				phone.field_authusername
						.setEnabled(false);
				phone
						.SetFieldUsername(PhoneSettings.fixedUsername);
				phone.field_username
						.setEnabled(false);
			}

			// This runs after the password was loaded above, so a fixed password always wins.
			if (PhoneSettings.fixedPassword.length() > 0)
			{
				phone.SetFieldPwd(PhoneSettings.fixedPassword);
				phone.field_password.setEnabled(false);
			}
			// This comes after the callto parameters, so a fixed destination replaces them.
			if (PhoneSettings.fixedCallto.length() > 0)
			{
				phone.SetFieldCallto(
						PhoneSettings.fixedCallto, true);
			}

			// The default only fills an empty field. Because it runs after the fixed server, the
			// fixed value takes precedence.
			if (PhoneSettings.defaultServer.length() > 0
					&& phone.GetFieldServer().length() < 1)
			{
				phone.SetFieldServer(
						PhoneSettings.defaultServer, true);
			}
		}
		catch (Throwable t)
		{
		}

		if (settings.logLevel > 2)
		{
			if (PhoneSettings.showLogWindow)
			{// show log window

				try
				{
					if (phone.logframe != null)
					{
						phone.logframe.setVisible(true);
					}
				}
				catch (Throwable t)
				{
				}
			}
		}

		try
		{
			// runtimerdone stays at 1 if creating or starting the 100 ms UI timer throws, and
			// reaches 2 only once the timer has started.
			phone.runtimerdone = 1;

			Timer tTimer = new Timer(
					100,
					new phone_UI_Tick_OnTimerAction(
							phone));
			tTimer.start();
			phone.runtimerdone = 2;

			if (PhoneSettings.guiEnabled)
			{
				phone.TranslateGUI();
			}
		}
		catch (Throwable timerException)
		{
		}

		try
		{
			phone.PutToDebugLog(
					3,
					"EVENT,"
							+ PhoneSettings.appName
							+ " init finished2");
			// modulestatus becomes 2 only if logging the finish message did not throw.
			phone.modulestatus = 2;
		}
		catch (Throwable t)
		{
			settings.logException(2, "phone.autoactions", t);
		}
	}
}
