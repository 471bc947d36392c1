package security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The passcode of a hidden debug switch: it follows from the switch's tag and the minute it is
 * asked in (yyyyMMddhhmm), so a code shown by the quit popup opens the switch in that minute only.
 */
public final class LogFormatter {

    private LogFormatter() {
    }

    public static String digest(String tag, String stamp) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest((tag + stamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 3; i++) {
                code.append(String.format("%02X", hash[i] & 0xFF));
            }
            return code.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
