package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelnotor.zmz.cdbbb.constant.MedicalConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Test;

import java.io.File;

import server.BackendServer;

public class AotoLoginActivityTest extends AppTestBase {

    @Test
    public void autoLoginFillsRedisAndCachesBanTables() throws Exception {
        BackendServer.Account account = loggedIn();
        assertEquals(account.userId, Redis.userId.longValue());
        assertEquals(account.name, Redis.userName);
        assertNotNull(Redis.priceArray);
        assertTrue(Redis.banner_list.size() > 0);
        File cache = new File(context().getFilesDir(), "banData.txt");
        assertTrue(cache.exists());
        assertTrue(MedicalConstant.dataFood.length > 0);
    }
}
