/*
 * Rejects, in order, a wrong shape, an impossible or future birth date and a wrong check
 * character.
 */
package obtavia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks mainland 18-character ID numbers: 17 digits, a real birth date and the ISO 7064 MOD 11-2
 * check character.
 */
public class IdCardUtil {
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CHARS = "10X98765432";

	public static boolean validate18Idcard(String idcard) {
		if (idcard == null || !idcard.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects a day 32 instead of rolling it on; characters 7 to 14 hold the
		// date.
		format.setLenient(false);
		try {
			Date birth = format.parse(idcard.substring(6, 14));
			if (birth.after(new Date())) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
		}
		// For 11010519491231002X the weighted sum is 167, 167 % 11 is 2 and CHECK_CHARS.charAt(2)
		// is X, so it passes; a lower-case x is upper-cased before the compare.
		return CHECK_CHARS.charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
	}
}
