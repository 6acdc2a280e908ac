/*
 * Converts kilometres to miles, so 10 km gives about 6.2137 mi.
 */
package fenlerex.thi.io.utils;

public final class UnitUtils {

    public static float kmToMi(float km) {
        return 0.62137119f * km;
    }

}
