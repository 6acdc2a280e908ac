/*
 * Reports an emulator only when the JVM's os.version property contains "genymotion"; an empty
 * value counts as not an emulator.
 */
package fenlerex.thi.io.common.utils;

public class DeviceUtils {

    public static boolean isEmulator() {
        return isGenymotionDevice();
    }

    private static boolean isGenymotionDevice() {
        String osVersion = System.getProperty("os.version");
        if (StringUtils.isEmpty(osVersion)) { osVersion = ""; }
        return osVersion.contains("genymotion");
    }
}
