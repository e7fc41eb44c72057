/*
 * Tests IdCardUtil: isCorrect returns 0 for a valid 18-digit number ending in the check character
 * X and for a valid 15-digit number, and a nonzero value otherwise, with getErrMsg then naming the
 * fault.
 */
package com.alnodex.rzsrmyy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class IdCardUtilTest {

    private static int check(String number) {
        return new IdCardUtil(number).isCorrect();
    }

    @Test
    public void acceptsValidNumbersAndNamesWhatIsWrong() {
        assertEquals(0, check("11010519491231002X"));
        assertEquals(0, check("110105491231002"));

        IdCardUtil wrongCheckDigit = new IdCardUtil("110105194912310021");
        assertNotEquals(0, wrongCheckDigit.isCorrect());
        assertEquals("身份证校验码无效，不是合法的身份证号码", wrongCheckDigit.getErrMsg());

        // February 30, 1949 cannot exist, so the date check rejects it in both the 18-digit and
        // the 15-digit form.
        IdCardUtil impossibleDate = new IdCardUtil("110105194902300025");
        assertNotEquals(0, impossibleDate.isCorrect());
        assertEquals("身份证出生日期无效", impossibleDate.getErrMsg());
        assertEquals("身份证出生日期无效", errorOf("110105490230002"));
        assertEquals("身份证号码长度应该为15位或18位", errorOf(""));
    }

    /**
     * Reads the message only after isCorrect has run, the order every case in this test keeps.
     */
    private static String errorOf(String number) {
        IdCardUtil util = new IdCardUtil(number);
        util.isCorrect();
        return util.getErrMsg();
    }
}
