package com.ralrotro.bookstore.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilTest {

    @Test
    public void htmlBecomesPlainTextWithLineBreaks() {
        assertEquals("One\nTwo & three\n", StringUtils.removeHtmlTag("<p>One<br/>Two &amp; <b>three</b></p>"));
        assertEquals("Onetwo", StringUtils.removeSpace(" One\n two\u3000"));
        assertTrue(StringUtils.isEmpty(new StringBuilder()));
    }

    @Test
    public void timeTextIsFormattedAndNonNumbersGiveEmpty() {
        Calendar c = Calendar.getInstance();
        c.set(2020, Calendar.MARCH, 4, 5, 6);
        assertEquals("2020-03-04 05:06", StringUtils.getTime(String.valueOf(c.getTimeInMillis())));
        assertEquals("", StringUtils.getTime("yesterday"));
    }

    @Test
    public void base64DecodeSkipsLineBreaks() {
        assertArrayEquals("key bytes!".getBytes(), Base64Utils.decode("a2V5IGJ5\ndGVzIQ==\n"));
        assertEquals("a2V5IGJ5dGVzIQ==", Base64Utils.encode("key bytes!".getBytes()));
    }

    @Test
    public void accountGettersGiveEmptyUntilSetAndAfterClear() {
        assertEquals("", AccountUtil.getUserId());
        assertEquals("", AccountUtil.getUserCoin());
        assertFalse(AccountUtil.isLogin());

        AccountUtil.setUserId("42");
        AccountUtil.setUserCoin("100");
        assertTrue(AccountUtil.isLogin());
        assertEquals("100", AccountUtil.getUserCoin());

        AccountUtil.clearAccount();
        assertFalse(AccountUtil.isLogin());
        assertEquals("", AccountUtil.getUserCoin());
    }
}
