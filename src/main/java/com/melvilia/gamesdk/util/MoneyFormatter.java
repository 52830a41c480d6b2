/*
 * Formats an amount in hundredths as a decimal string with two fraction digits and commas between
 * thousands; a null amount is caught and yields the error text.
 */
package com.melvilia.gamesdk.util;

public class MoneyFormatter {

    public static String formatAmount(Long amount) {
        String moneyF = "";
        try {
            if (!amount.toString().matches("\\-?[0-9]+")) {
                throw new Exception("金额格式有误");
            }
            String digits = amount.toString();
            boolean isNeg = false;
            if (digits.charAt(0) == '-') {
                digits = digits.substring(1);
                isNeg = true;
            }

            StringBuffer sbs = new StringBuffer();
            // Amounts under 100 are padded with zeros: 5 gives 0.05, 42 gives 0.42, and -7 gives
            // -0.07 once the sign is put back.
            if (digits.length() == 1) {
                sbs.append("0.0").append(digits);
            } else if (digits.length() == 2) {
                sbs.append("0.").append(digits);
            } else {
                String integerPart = digits.substring(0, digits.length() - 2);
                // Walks the integer part from its last digit, adding a comma before the 4th, 7th
                // and later digits, then reverses: 123456 has integer part 1234, built as 432,1,
                // reversed to 1,234, then .56 is added.
                for (int i = 1; i <= integerPart.length(); i++) {
                    if ((i - 1) % 3 == 0 && i != 1) {
                        sbs.append(",");
                    }
                    sbs.append(integerPart.substring(integerPart.length() - i, integerPart.length() - i + 1));
                }
                sbs.reverse().append(".").append(digits.substring(digits.length() - 2));
            }
            if (isNeg) {
                moneyF = "-" + sbs.toString();
            } else {
                moneyF = sbs.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            moneyF = "金额格式有误";
        }
        return moneyF;
    }
}
