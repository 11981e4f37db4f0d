package quarivia;

/**
 * The settings under the name the loader creates them by; PhoneCore.x reaches the same statics.
 */
public class PhoneCore extends PhoneSettings {
}
