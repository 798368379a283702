// Stand-in for the host's Base64 codec (plain Base64, no line breaks).
package fuego.util;

public class Base64 {

    public static byte[] encodeAsByteArray(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getDecoder().decode(data);
    }
}
