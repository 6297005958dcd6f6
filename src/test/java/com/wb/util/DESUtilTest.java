/*
 * Round-trips a JSON text through DESUtil in both com.wb.util and com.wb.rmm.util, and checks that
 * the encoded form hides the mobile number.
 */
package com.wb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The protocol encoding both APIs rest on. */
public class DESUtilTest {

    @Test
    public void encodedTextDecodesBackAndHidesThePlainText() throws Exception {
        String json = "{\"mobile\":\"13800000000\",\"name\":\"容么么\"}";
        String sent = DESUtil.encodeBase642(json);
        assertFalse(sent.contains("13800000000"));
        assertEquals(json, DESUtil.decodeBase642(sent));
        assertEquals(json, com.wb.rmm.util.DESUtil.decodeBase642(com.wb.rmm.util.DESUtil.encodeBase642(json)));
    }
}
