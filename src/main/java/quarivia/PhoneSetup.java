package quarivia;

import java.awt.Color;
import javax.swing.UIManager;

/**
 * Applies loaded parameters to the QuariVia and its PhoneSettings in stages: codec choice, echo
 * cancellation, noise reduction and gain control, codec caps and license limits, then the Swing
 * look and feel and colors.
 */
public class PhoneSetup {
    /**
     * phone and settings start out null and must both be assigned before applySettings runs;
     * settings.loadSettingsAtStart and PhoneSettings.hasGui are read outside any try block.
     */
    QuariVia phone = null;
    PhoneSettings settings = null;

	boolean registered = false;

	/**
	 * Each stage has its own try block, so one failure does not stop later stages. Only the codec
	 * stage logs what it catches ("init 0002"). Stage order matters: aec is settled before denoise
	 * and agc because their automatic branches read settings.aec, and agc's automatic branch also
	 * reads settings.denoise.
	 */
	private void applySettings() {
	        try {
	               // An empty codec parameter keeps the current codec list. prefcodec is passed on
	               // even when empty. If SetCodec throws, the rest of this block is skipped.
	               if (settings.getParam("codec").length() > 0)
	                    phone.SetCodec(settings.getParam("codec"));
	               phone.SetPrefCodec(settings.getParam("prefcodec"));
	               // Only codecMode 0 is replaced, with 2; any other value is kept.
	               if (settings.codecMode == 0)
	                    settings.codecMode = 2;
	         } catch (Throwable t) {
	         }
	        try {
	            // The default of -1 marks the key as absent, and plc keeps its earlier value. 0
	            // turns plc off and 1 or more turns it on. plcDefault records the result in every
	            // case.
	            settings.plcOrig = settings.getIntParam("plc_orig", -1);
	            if (settings.plcOrig >= 0) {
	            	if (settings.plcOrig < 1)
	            		settings.plc = false;
	            	else
	            		settings.plc = true;
	            }
	            settings.plcDefault = settings.plc;
	            // Each default is the current field value, so a missing key leaves the field
	            // unchanged.
	            settings.denoiseOrig = settings.getIntParam("denoise_orig", settings.denoiseOrig);
	            settings.agcOrig = settings.getIntParam("agc_orig", settings.agcOrig);
	            settings.doAecCalculated = settings.getIntParam("doaeccalculated", settings.doAecCalculated);
	           settings.aecType = settings.getParam("aec_orig");
	           settings.aecType = settings.getParam("aectype");
		        // The whole echo-cancellation decision runs only when agc_orig has a value.
		        // Otherwise aec, aecOrig, aecFast, aecNative and aecVolume keep their earlier
		        // values.
		        if (settings.getParamOrDefault("agc_orig", "").length() > 0) {
		            String s1;
		            boolean b1=false;
		            boolean b2=false;
		            boolean b3=false;
		            boolean b4=false;
		            boolean b5=false;
		            boolean b6=false;
	            	// The value is wrapped in commas so that indexOf matches whole tokens: ",1,"
	            	// matches "1" but not "10". The else-if order decides, not the order in the
	            	// list. For "1,0" the string is ",1,0,", which matches ",0," first, so 'none'
	            	// wins over 'software'.
	            	s1 = "," + settings.getParam("aec_orig") + ",";
	            	phone.PutToDebugLog(5, "EVENT, selected aec is "+s1);
	            	if ((s1.indexOf(",-1,") >=0) || (s1.indexOf(",auto,") >=0))
	            		b1=true;
	            	else if ((s1.indexOf(",0,") >=0) || (s1.indexOf(",none,") >=0))
	            		b2=true;
	            	else if ((s1.indexOf(",1,") >=0) || (s1.indexOf(",software,") >=0))
	            		b3=true;
	            	else if ((s1.indexOf(",2,") >=0) || (s1.indexOf(",hardware,") >=0))
	            		b4=true;
	            	else if ((s1.indexOf(",3,") >=0) || (s1.indexOf(",fast,") >=0))
	            		b5=true;
	            	else if ((s1.indexOf(",4,") >=0) || (s1.indexOf(",volume,") >=0))
	            		b6=true;
	            	// nothing recognized: fall back to auto
	            	if (b1 || b2 || b3 || b4 || b5 || b6) {
	            	} else {
	            		// This also covers an empty aec_orig: ",," matches no token.
	            		b1=true;
	            	}
	            	// Keeps the selection exclusive: auto clears every other flag, and 'none'
	            	// gives way to any other flag.
	            	if (b1) {
	            		b2=false;
	            		b3=false;
	            		b4=false;
	            		b5=false;
	            		b6=false;
	            	}
	            	if (b2 && (b1 || b3 || b4 || b5 || b6))
	            		b2=false;

	            	// Start from "off". Only software (aecOrig 2) and auto (aecOrig 1) raise
	            	// aecOrig. Hardware, fast and volume leave it at 0 and set only their own flag
	            	// below.
	            	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 1");
	            	settings.aec = 0;
	                settings.aecOrig = 0;

	                if (b2) {
	                	settings.aecOrig = 0;
	                	settings.aec = 0;
	                	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 2");
	            	}
	            	else if (b3) {
	            		settings.aecOrig = 2;
	            		settings.aec = 2;
	            	}

	            	else if (b1) {
	            		settings.aecOrig = 1;
	            		settings.aec = 1;
	            	}

	            	// 'none' clears fast, native and volume. Every other mode sets only its own
	            	// flag to 2, so the remaining flags keep whatever value they had. Volume is
	            	// checked apart from the fast/native chain.
	            	if (b2) {
	            		settings.aecFast = 0;
	            		settings.aecNative = 0;
	            		settings.aecVolume = 0;
	            	}
	            	else if (b5)
	            		settings.aecFast = 2;
	            	else if (b4)
	            		settings.aecNative = 2;

	            	if (b6)
	            		settings.aecVolume = 2;

	                // Final aec: aecOrig 0 turns it off and 2 turns it on (aec 1). For auto
	                // (aecOrig 1) the checks run in this order: doAecCalculated combined with the
	                // sign of aecBias, then a strong bias (±18), then doAecCalculated alone, then
	                // a weak bias (±9), then the performance score. Examples: aecBias 0 with
	                // doAecCalculated 1 turns it off at the first check; aecBias 10 with
	                // doAecCalculated 0 reaches the ±9 check and turns it off.
	                if (settings.aecOrig < 1) {
	                    settings.aec = 0;
	                    phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 3");
	                }
	                else if (settings.aecOrig > 1)
	                    settings.aec = 1;
	                else if ((settings.aecBias >= 0) && (settings.doAecCalculated == 1)) {
	                    settings.aec = 0;
	                    phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 4");
	                }
	                else if ((settings.aecBias <= 0) && (settings.doAecCalculated == 2))
	                    settings.aec = 1;
	                else if (settings.aecBias <= -18) {
	                    settings.aec = 1;
	                }
	                else if (settings.aecBias >= 18) {
	                	settings.aec = 0;
	                	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 5");
	                }
	                else if (settings.doAecCalculated == 1) {
	                	settings.aec = 0;
	                	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 6");
	                }
	                else if (settings.doAecCalculated == 2)
	                	settings.aec = 1;
	                else if (settings.aecBias <= -9) {
	                    settings.aec = 1;
	                }
	                else if (settings.aecBias >= 9) {
	                	settings.aec = 0;
	                	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 7");
	                }
	                else {
	                    // The score needed for auto aec drops from 1150 to 850 when agc or denoise
	                    // is forced on (orig above 1). A score of 1000 enables aec with agcOrig 2
	                    // but not with agcOrig 1.
	                    if ((settings.agcOrig > 1) || (settings.denoiseOrig > 1)) {
	                        if (settings.performanceScore() > 850)
	                            settings.aec = 1;
	                        else {
	                        	settings.aec = 0;
	                        	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 8");
	                        }
	                    } else {
	                        if (settings.performanceScore() > 1150)
	                            settings.aec = 1;
	                        else {
	                        	settings.aec = 0;
	                        	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 9");
	                        }
	                    }
	                }


	                // Auto mode only. An aecFast or aecNative value of 1 means "decide by score":
	                // the result is 2 (on) or 0 (off). With aec 1, aecFast needs a score of at
	                // least 1000. With aec 0 it needs more than 750, so exactly 750 gives 0.
	                // aecNative needs more than 550.
	                if (b1) {
	                	if (settings.aecFast == 1) {
		                    if ((settings.aec == 1) && settings.performanceScore() < 1000)
		                    	settings.aecFast = 0;
		                    else if ((settings.aec > 1) && settings.performanceScore() < 750)
		                    	settings.aecFast = 0;
		                    else if (settings.performanceScore() > 750)
		                    	settings.aecFast = 2;
		                    else
		                    	settings.aecFast = 0;

	                	}
	                    if (settings.aecNative == 1) {
		                    if (settings.performanceScore() > 550)
		                    	settings.aecNative = 2;
		                    else
		                    	settings.aecNative = 0;
	                    }
	                }

	             }
				 // denoise_orig mapping: 0 or below turns denoise off, including denoiseExtra. 3
				 // or more gives denoise 2, and 2 gives denoise 1; in both cases denoiseExtra is
				 // set only when audioMode is not 1 and is otherwise left as it was. 1 picks by
				 // score: 1600/1350 when aec is off and agcOrig is at most 1, otherwise 1450/1250.
				 // A score of 1500 gives 1 in the first case and 2 in the second.
				 if (settings.getParamOrDefault("denoise_orig", "").length() > 0) {
						  if ( settings.denoiseOrig < 1) {
								 settings.denoise = 0;
								 settings.denoiseExtra = 0;
						   } else if ( settings.denoiseOrig > 2) {
								 settings.denoise = 2;
									 if (settings.audioMode != 1)
										 settings.denoiseExtra = 2;
							} else if ( settings.denoiseOrig > 1) {
								settings.denoise = 1;
									 if (settings.audioMode != 1)
										 settings.denoiseExtra = 1;
							} else if (settings.aec <= 0 &&  settings.agcOrig <= 1 &&  settings.agcOrig <= 1) {
								 if ( settings.performanceScore() > 1600) {
									 settings.denoise = 2;
								} else if ( settings.performanceScore() > 1350) {
									 settings.denoise = 1;
								} else
									 settings.denoise = 0;
							} else {
								if ( settings.performanceScore() > 1450) {
									settings.denoise = 2;
								} else if ( settings.performanceScore() > 1250) {
									settings.denoise = 1;
								} else
									settings.denoise = 0;
							}
				 }
	            // agc_orig uses the same mapping for agc and agcExtra. For 1, the score bands are
	            // 1550/1100 with aec on and 1550/1300 with aec off. A score of 1200 gives agc 1
	            // with aec on and 0 with aec off.
	            if (settings.getParamOrDefault("agc_orig", "").length() > 0) {
					 if ( settings.agcOrig < 1) {
						 settings.agcExtra = 0;
						 settings.agc = 0;
					 } else if ( settings.agcOrig > 2) {
						 if (settings.audioMode != 1)
							 settings.agcExtra = 2;
						 settings.agc = 2;
					} else if ( settings.agcOrig > 1) {
						 if (settings.audioMode != 1)
							 settings.agcExtra = 1;
						 settings.agc = 1;
					} else if (settings.aec > 0) {
						if (settings.denoise > 1 && settings.performanceScore() > 1400)
							settings.agc = 2;
						if (settings.performanceScore() > 1550)
							settings.agc = 2;
						else if (settings.performanceScore() > 1100)
							settings.agc = 1;
						else
							settings.agc = 0;
					} else {
						if (settings.performanceScore() > 1550)
							settings.agc = 2;
						else if (settings.performanceScore() > 1300)
							settings.agc = 1;
						else
							settings.agc = 0;
	    	        }
				 }
	                // Logged once all three automatic decisions are done, before the permission
	                // check below can still zero them.
	                phone.PutToDebugLog(5, "EVENT, autovalues aec: " + PhoneSettings.intToString(settings.aec) +
	                		", aecfast: " + PhoneSettings.intToString(settings.aecFast) +
	                		", aecnative: " + PhoneSettings.intToString(settings.aecNative) +
	                		", aecorig: " + PhoneSettings.intToString(settings.aecOrig) +
	                		", agc: " + PhoneSettings.intToString(settings.agc) +
                		", denoise: " + PhoneSettings.intToString(settings.denoise) +
                		", plc: " + PhoneSettings.boolToString(settings.plc));
	         } catch (Throwable t) {
	         }
	        try {
	              // codecCapMode above 0 always caps, below 0 defers to
	              // PhoneSettings.capCodecsByDefault, and 0 never caps. Capping happens only if at
	              // least one of the listed codecs is above 1 and canCapCodecs() agrees. Mid-tier
	              // and restricted codecs, including their Saved copies, are then lowered from 2
	              // to 1; values of 0 and 1 stay as they are.
	              if (((settings.codecCapMode > 0) || ((settings.codecCapMode < 0) && PhoneSettings.capCodecsByDefault)) && (
	                    ( (settings.brandedCodec > 1) ||
	                    (settings.secondaryFallbackCodec > 1) || (settings.fallbackCodec > 1) ||
	                    (settings.g729Codec > 1) || (settings.lowTierCodec > 1) ||
	                    (settings.restrictedLowTierCodec > 1) || (settings.loadableCodec > 1))) && settings.canCapCodecs()) {
	                      if (settings.midTierCodec > 1)
	                    	  settings.midTierCodec = 1;
	                      if (settings.midTierCodecAlt > 1)
	                    	  settings.midTierCodecAlt = 1;
	                      if (settings.midTierCodecSaved > 1)
	                    	  settings.midTierCodecSaved = 1;
	                      if (settings.midTierCodecAltSaved > 1)
	                    	  settings.midTierCodecAltSaved = 1;
	                      if (settings.restrictedCodec > 1)
	                    	  settings.restrictedCodec = 1;
	                      if (settings.restrictedCodecAlt > 1)
	                    	  settings.restrictedCodecAlt = 1;
	                      if (settings.restrictedCodecExtra > 1)
	                    	  settings.restrictedCodecExtra = 1;
	                      if (settings.restrictedCodecSaved > 1)
	                    	  settings.restrictedCodecSaved = 1;
	                      if (settings.restrictedCodecAltSaved > 1)
	                    	  settings.restrictedCodecAltSaved = 1;
	                      if (settings.restrictedCodecExtraSaved > 1)
	                    	  settings.restrictedCodecExtraSaved = 1;
	              }
	            // Runs after the automatic decisions, so it overrides them, and it also clears
	            // voiceEnhance.
	            if (!settings.isAudioProcessingAllowed()) {
	            	phone.PutToDebugLog(5, "EVENT, aeccfg aec dis 10");
	            	settings.aec = 0;
	            	settings.denoise = 0;
	            	settings.voiceEnhance = 0;
	            	settings.agc = 0;
	            }
	            // License limits apply only when serverdomainandport does not contain
	            // licenseDomain. Thresholds: below 30 drops g729Codec; below 40 drops mid-tier,
	            // branded and premium features, plus restricted codecs when licenseKind is below
	            // 2; 20 or lower drops low-tier, loadable and extraFeatureLevel. For example,
	            // level 30 keeps g729Codec and the low-tier codec but loses mid-tier and branded.
	            if (phone.serverdomainandport.indexOf(settings.licenseDomain) < 0) {
	                if (settings.licenseLevel < 30)
	                	settings.g729Codec = 0;
	                if (settings.licenseLevel < 40)
	                	settings.midTierCodec = 0;
	                if (settings.licenseLevel < 40)
	                	settings.midTierCodecAlt = 0;
	                if (settings.licenseLevel <= 20)
	                	settings.lowTierCodec = 0;
	                if ((settings.licenseLevel < 40) && (PhoneSettings.licenseKind < 2))
	                	settings.restrictedCodec = 0;
	                if ((settings.licenseLevel < 40) && (PhoneSettings.licenseKind < 2))
	                	settings.restrictedCodecAlt = 0;
	                if ((settings.licenseLevel < 40) && (PhoneSettings.licenseKind < 2))
	                	settings.restrictedCodecExtra = 0;
	                if ((settings.licenseLevel <= 20) && (PhoneSettings.licenseKind < 2))
	                	settings.restrictedLowTierCodec = 0;
	                if (settings.licenseLevel <= 20)
	                	settings.loadableCodec = 0;
	                if (settings.licenseLevel < 40) {
	                	settings.extraFeatureEnabled = false;
	                }
	                if (settings.licenseLevel < 40)
	                	settings.brandedCodec = 0;
	                // Below 40, brandedCodec is already 0, so this check only matters for levels
	                // 40 to 49. It is skipped for platformType 3, buildType 4, the two listed
	                // brand names, and a full license.
	                if ((settings.licenseLevel < 50) && (settings.brandedCodec > 0) && (PhoneSettings.platformType != 3) && (PhoneSettings.buildType != 4) && (!PhoneSettings.brandName.equalsIgnoreCase("mizudroid") && !PhoneSettings.brandName.equalsIgnoreCase("mizuphone") && !settings.hasFullLicense())) {
	                	settings.brandedCodec = 0;
	                }
	                if (settings.licenseLevel <= 20)
	                	settings.extraFeatureLevel = 0;
	                if (settings.licenseLevel < 40)
	                	settings.premiumFeatureEnabled = false;
	            }
	            // These snapshots are taken after the license limits and before the load-failure
	            // checks. The Saved values therefore reflect the licensed state.
	            settings.lowTierCodecSaved = settings.lowTierCodec;
	          settings.midTierCodecSaved = settings.midTierCodec;
	            settings.midTierCodecAltSaved = settings.midTierCodecAlt;
	            settings.restrictedLowTierCodecSaved = settings.restrictedLowTierCodec;
	            settings.restrictedCodecSaved = settings.restrictedCodec;
	            settings.restrictedCodecAltSaved = settings.restrictedCodecAlt;
	            settings.restrictedCodecExtraSaved = settings.restrictedCodecExtra;
	            // Done after the snapshot and before the fallback check, so a codec that failed to
	            // load never counts as enabled.
	            if (settings.g729LoadState == PhoneSettings.loadFailed) {
	              phone.PutToDebugLog(3,"WARNING,disabling codec g729 because cannot load");
	              settings.g729Codec = 0;
	            }
	            if (settings.loadableCodecState == PhoneSettings.loadFailed)
	            	settings.loadableCodec = 0;
	            // no codec left enabled: turn the fallback codecs on
	            if ((settings.brandedCodec  < 2) && (settings.secondaryFallbackCodec < 2) && (settings.fallbackCodec < 2) && (settings.g729Codec < 2) && (settings.lowTierCodec < 2) && (settings.loadableCodec < 2) && (settings.midTierCodec < 2) && (settings.midTierCodecAlt < 2) && (settings.restrictedLowTierCodec < 2) && (settings.restrictedCodec < 2) && (settings.restrictedCodecAlt < 2) && (settings.restrictedCodecExtra < 2)) {
	            	settings.fallbackCodec = 2;
	            	// The secondary fallback codec is raised only from 0 or below to 1; higher
	            	// values are kept.
	            	if (settings.secondaryFallbackCodec < 1)
	            		settings.secondaryFallbackCodec = 1;
	            }
	         } catch (Throwable t) {
	             settings.logException(3, "init 0002", t);
	         }
	         // This runs outside every try block, so an exception from LoadSettings reaches the
	         // caller.
	         if (settings.loadSettingsAtStart)
	              phone.LoadSettings();
	         // GUI steps run only when hasGui is set. Each color group has its own try block, so a
	         // failure in one group leaves the other groups applied.
	         if (PhoneSettings.hasGui) {
	              try {
	               // Names are matched case-insensitively. An unknown name leaves the current look
	               // and feel. "platform" and "system" both select the system look and feel.
	               // Nimbus is chosen only if it appears among the installed looks and feels.
	               String lookAndFeel = settings.getParamOrDefault("lookandfeel", "").trim();
	               if (lookAndFeel.length() > 0) {
	                     if(lookAndFeel.equalsIgnoreCase("motif"))
	                         UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
	                     else if(lookAndFeel.equalsIgnoreCase("nimbus")) {
	                    	 for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
	                    		 if ("Nimbus".equals(info.getName())) {
	                    			 javax.swing.UIManager.setLookAndFeel(info.getClassName());
	                    			 break;
	                    		 }
	                    	 }
	                     }
	                     else if(lookAndFeel.equalsIgnoreCase("metal"))
	                         UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
	                     else if(lookAndFeel.equalsIgnoreCase("windows"))
	                         UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
	                     else if(lookAndFeel.equalsIgnoreCase("mac"))
	                         UIManager.setLookAndFeel("javax.swing.plaf.mac.MacLookAndFeel");
	                     else if(lookAndFeel.equalsIgnoreCase("platform"))
	                         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	                     else if(lookAndFeel.equalsIgnoreCase("system"))
	                         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	                }
	              } catch (Throwable t) {
	              }
	              try {
	                  // A black background switches the default text color to white and applies it
	                  // to label5 right away.
	                  phone.color_background = settings.getParamOrDefault("color_background", "");
	                  if (phone.color_background != null) {
		                 if ( phone.color_background.toLowerCase(PhoneSettings.locale).equalsIgnoreCase("black")) {
		                            phone.deftextcolor = Color.white;
		                            phone.label5.setForeground(phone.deftextcolor);
		                 }
	                  }
	                 if (phone.color_background.length() > 0)
	                          phone.setBackground(settings.parseColor(phone.color_background, phone.getBackground()));
	               } catch (Throwable t) {
	               }

	               try {
	                  String s2 = settings.getParamOrDefault("color_foreground", "");
	                  if (s2.length() > 0)
	                           phone.setForeground(settings.parseColor(s2, phone.getForeground()));
	               } catch (Throwable t) {
	               }

	               try {
	                  phone.color_label_background = settings.getParamOrDefault("color_label_background", "");
	                  if (phone.color_label_background.length() > 0) {
	                        phone.label1.setBackground(settings.parseColor(phone.color_label_background, phone.label1.getBackground()));
	                        phone.label2.setBackground(settings.parseColor(phone.color_label_background, phone.label2.getBackground()));
	                        phone.label3.setBackground(settings.parseColor(phone.color_label_background, phone.label3.getBackground()));
	                        phone.label4.setBackground(settings.parseColor(phone.color_label_background, phone.label4.getBackground()));
	                        phone.label5.setBackground(settings.parseColor(phone.color_label_background, phone.label5.getBackground()));
	                        phone.label7.setBackground(settings.parseColor(phone.color_label_background, phone.label7.getBackground()));
	                        phone.jLabel2.setBackground(settings.parseColor(phone.color_label_background, phone.jLabel2.getBackground()));
	                        phone.jLabel3.setBackground(settings.parseColor(phone.color_label_background, phone.jLabel3.getBackground()));
	                        phone.label7.setBackground(settings.parseColor(phone.color_label_background, phone.label7.getBackground()));
	                    }
	               } catch (Throwable t) {
	               }

	               try {
	                  phone.color_label_foreground = settings.getParamOrDefault("color_label_foreground", "");
	                  if (phone.color_label_foreground.length() > 0) {
	                   phone.label1.setForeground(settings.parseColor(phone.color_label_foreground, phone.label1.getForeground()));
	                   phone.label2.setForeground(settings.parseColor(phone.color_label_foreground, phone.label2.getForeground()));
	                   phone.label3.setForeground(settings.parseColor(phone.color_label_foreground, phone.label3.getForeground()));
	                   phone.label4.setForeground(settings.parseColor(phone.color_label_foreground, phone.label4.getForeground()));
	                   phone.label5.setForeground(settings.parseColor(phone.color_label_foreground, phone.label5.getForeground()));
	                   phone.label7.setForeground(settings.parseColor(phone.color_label_foreground, phone.label7.getForeground()));
	                   phone.jLabel2.setForeground(settings.parseColor(phone.color_label_foreground, phone.jLabel2.getForeground()));
	                   phone.jLabel3.setForeground(settings.parseColor(phone.color_label_foreground, phone.jLabel3.getForeground()));
	                   phone.label7.setForeground(settings.parseColor(phone.color_label_foreground, phone.label7.getForeground()));
	                          }
	               } catch (Throwable t) {
	               }

	               try {
	                  phone.color_edit_background = settings.getParamOrDefault("color_edit_background", "");
	                  if (phone.color_edit_background.length() > 0) {
	                         phone.field_username.setBackground(settings.parseColor(phone.color_edit_background, phone.field_username.getBackground()));
	                         phone.field_server.setBackground(settings.parseColor(phone.color_edit_background, phone.field_server.getBackground()));
	                         phone.field_password.setBackground(settings.parseColor(phone.color_edit_background, phone.field_password.getBackground()));
	                         phone.field_callto.setBackground(settings.parseColor(phone.color_edit_background, phone.field_callto.getBackground()));
	                    }
	               } catch (Throwable t) {
	               }

	               try {
	                  phone.color_edit_foreground = settings.getParamOrDefault("color_edit_foreground", "");
	                  if (phone.color_edit_foreground.length() > 0) {
	                    phone.field_username.setForeground(settings.parseColor(phone.color_edit_foreground, phone.field_username.getBackground()));
	                    phone.field_server.setForeground(settings.parseColor(phone.color_edit_foreground, phone.field_server.getBackground()));
	                   phone.field_password.setForeground(settings.parseColor(phone.color_edit_foreground, phone.field_password.getBackground()));
	                  phone.field_callto.setForeground(settings.parseColor(phone.color_edit_foreground, phone.field_callto.getBackground()));
	                  }
	               } catch (Throwable t) {
	               }

	               try {
	                  // The parameter keys are spelled "buton" in the calls here, and a key string
	                  // must match that spelling exactly.
	                  phone.color_buton_background = settings.getParamOrDefault("color_buton_background", "");
	                  if (phone.color_buton_background.length() > 0) {
	                 phone.jButton14.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton14.getBackground()));
	                 phone.jButton15.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton15.getBackground()));
	                 phone.jButton16.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton16.getBackground()));
	                 phone.jButton23.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton23.getBackground()));
	                 phone.button1.setBackground(settings.parseColor(phone.color_buton_background, phone.button1.getBackground()));
	                 phone.jButton20.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton20.getBackground()));

	                 phone.jButton21.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton21.getBackground()));
	                 phone.jButton22.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton22.getBackground()));
	                  phone.jButton24.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton24.getBackground()));
	                 phone.jButton13.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton13.getBackground()));
	                  phone.button2.setBackground(settings.parseColor(phone.color_buton_background, phone.button2.getBackground()));
	                 phone.jButton18.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton18.getBackground()));
	                  phone.jButton25.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton25.getBackground()));
	                   phone.jButton17.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton17.getBackground()));
	                  phone.jButton19.setBackground(settings.parseColor(phone.color_buton_background, phone.jButton19.getBackground()));

	                  }

	               } catch (Throwable t) {
	               }

	               try {
	                  phone.color_buton_foreground = settings.getParamOrDefault("color_buton_foreground", "");
	                  if (phone.color_buton_foreground.length() > 0) {
	                           phone.jButton14.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton14.getForeground()));
	                           phone.jButton15.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton15.getForeground()));
	                           phone.jButton16.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton16.getForeground()));
	                           phone.jButton23.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton23.getForeground()));
	                           phone.button1.setForeground(settings.parseColor(phone.color_buton_foreground, phone.button1.getForeground()));
	                           phone.jButton20.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton20.getForeground()));

	                           phone.jButton21.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton21.getForeground()));
	                           phone.jButton22.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton22.getForeground()));
	                           phone.jButton24.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton24.getForeground()));
	                           phone.jButton13.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton13.getForeground()));
	                           phone.button2.setForeground(settings.parseColor(phone.color_buton_foreground, phone.button2.getForeground()));
	                           phone.jButton18.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton18.getForeground()));
	                           phone.jButton25.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton25.getForeground()));
	                           phone.jButton17.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton17.getForeground()));
	                           phone.jButton19.setForeground(settings.parseColor(phone.color_buton_foreground, phone.jButton19.getForeground()));
	                      }

	               } catch (Throwable t) {
	               }

	               try {
	                  String sx = settings.getParamOrDefault("color_buton_dial_background", "");
	                  if (sx.length() > 0) {
	                          phone.jButton1.setBackground(settings.parseColor(sx, phone.jButton1.getBackground()));
	                          phone.jButton2.setBackground(settings.parseColor(sx, phone.jButton2.getBackground()));
	                          phone.jButton3.setBackground(settings.parseColor(sx, phone.jButton3.getBackground()));
	                          phone.jButton4.setBackground(settings.parseColor(sx, phone.jButton4.getBackground()));
	                          phone.jButton5.setBackground(settings.parseColor(sx, phone.jButton5.getBackground()));
	                          phone.jButton6.setBackground(settings.parseColor(sx, phone.jButton6.getBackground()));
	                          phone.jButton7.setBackground(settings.parseColor(sx, phone.jButton7.getBackground()));
	                          phone.jButton8.setBackground(settings.parseColor(sx, phone.jButton8.getBackground()));
	                          phone.jButton9.setBackground(settings.parseColor(sx, phone.jButton9.getBackground()));
	                          phone.jButton10.setBackground(settings.parseColor(sx, phone.jButton10.getBackground()));
	                          phone.jButton11.setBackground(settings.parseColor(sx, phone.jButton11.getBackground()));
	                          phone.jButton12.setBackground(settings.parseColor(sx, phone.jButton12.getBackground()));
	                          phone.jButton1.setBackground(settings.parseColor(sx, phone.jButton1.getBackground()));
	                          phone.jButton1.setBackground(settings.parseColor(sx, phone.jButton1.getBackground()));
	                  phone.jButton1.setBackground(settings.parseColor(sx, phone.jButton1.getBackground()));
	                   }

	               } catch (Throwable t) {
	               }

	               try {
	                  String sx = settings.getParamOrDefault("color_buton_dial_foreground", "");
	                  if (sx.length() > 0) {
	                         phone.jButton1.setForeground(settings.parseColor(sx, phone.jButton1.getForeground()));
	                         phone.jButton2.setForeground(settings.parseColor(sx, phone.jButton2.getForeground()));
	                         phone.jButton3.setForeground(settings.parseColor(sx, phone.jButton3.getForeground()));
	                         phone.jButton4.setForeground(settings.parseColor(sx, phone.jButton4.getForeground()));
	                         phone.jButton5.setForeground(settings.parseColor(sx, phone.jButton5.getForeground()));
	                         phone.jButton6.setForeground(settings.parseColor(sx, phone.jButton6.getForeground()));
	                         phone.jButton7.setForeground(settings.parseColor(sx, phone.jButton7.getForeground()));
	                         phone.jButton8.setForeground(settings.parseColor(sx, phone.jButton8.getForeground()));
	                         phone.jButton9.setForeground(settings.parseColor(sx, phone.jButton9.getForeground()));
	                         phone.jButton10.setForeground(settings.parseColor(sx, phone.jButton10.getForeground()));
	                         phone.jButton11.setForeground(settings.parseColor(sx, phone.jButton11.getForeground()));
	                         phone.jButton12.setForeground(settings.parseColor(sx, phone.jButton12.getForeground()));
	                         phone.jButton1.setForeground(settings.parseColor(sx, phone.jButton1.getForeground()));
	                         phone.jButton1.setForeground(settings.parseColor(sx, phone.jButton1.getForeground()));
	                 phone.jButton1.setForeground(settings.parseColor(sx, phone.jButton1.getForeground()));
	                     }

	               } catch (Throwable t) {
	               }

	               try {
	                  String sx = settings.getParamOrDefault("color_other_background", "");
	                  if (sx.length() > 0) {
	                         phone.jCheckBox1.setBackground(settings.parseColor(sx, phone.jCheckBox1.getBackground()));
	                         phone.jSlider1.setBackground(settings.parseColor(sx, phone.jSlider1.getBackground()));
	                         phone.jSlider2.setBackground(settings.parseColor(sx, phone.jSlider2.getBackground()));
	                         phone.jSlider3.setBackground(settings.parseColor(sx, phone.jSlider3.getBackground()));
	                         phone.jSlider4.setBackground(settings.parseColor(sx, phone.jSlider4.getBackground()));
	                    }
	               } catch (Throwable t) {
	               }

	               try {
	                  phone.color_other_foreground = settings.getParamOrDefault("color_other_foreground", "");
	                  if (phone.color_other_foreground.length() > 0) {
	                  phone.jCheckBox1.setForeground(settings.parseColor(phone.color_other_foreground, phone.jCheckBox1.getForeground()));
	                         phone.jSlider1.setForeground(settings.parseColor(phone.color_other_foreground, phone.jSlider1.getForeground()));
	                         phone.jSlider2.setForeground(settings.parseColor(phone.color_other_foreground, phone.jSlider2.getForeground()));
	                         phone.jSlider3.setForeground(settings.parseColor(phone.color_other_foreground, phone.jSlider3.getForeground()));
	                         phone.jSlider4.setForeground(settings.parseColor(phone.color_other_foreground, phone.jSlider4.getForeground()));
	                     }

	               } catch (Throwable t) {
	               }

	                try {
	                     if (PhoneSettings.videoSupported && PhoneSettings.deviceSettingsEnabled) {
	                        // The button is relabeled only when both video support and device
	                        // settings are enabled.
	                        phone.jButton23.setText("Settings");
	                      phone.jButton23.setToolTipText("Select audio and video device");
	                    }
	                     // Color.yellow doubles as the "not set" marker. The result is compared by
	                     // reference, so only a value that is not that same object turns off the
	                     // automatic status colors and recolors label5 and jLabel1xx.
	                     Color newcolor = null;
	                      String newcolorst = settings.getParamOrDefault("color_status", "");
	                     newcolor = settings.parseColor(newcolorst, Color.yellow);
	                     // a custom status color turns off the automatic status colors
	                     if (newcolor != Color.yellow) {
	                         phone.usestatuscolors = false;
	                                phone.label5.setForeground(newcolor);
	                         phone.jLabel1xx.setForeground(newcolor);
	                     }
	                } catch (Throwable t) {
	                }
        }
	}
}
