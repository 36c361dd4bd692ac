package com.xz.rrx.wxapi;

import android.content.Intent;

import com.xz.rrx.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WeChat opens WXEntryActivity with its answer to a share; the screen shows the result and closes. */
public class WXEntryTest extends AppTestBase {
    @Test
    public void weChatAnswerIsShownAndTheScreenCloses() {
        WXEntryActivity a = open(WXEntryActivity.class, new Intent().putExtra("_wxapi_baseresp_errcode", -2));
        assertEquals("errcode_cancel", toast());
        assertTrue(a.isFinishing());
    }
}
