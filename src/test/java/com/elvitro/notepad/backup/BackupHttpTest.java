/*
 * Checks BackupHttp.ensureLogin against the local backup server. A new phone registers and gets a
 * token; once the stored backup_token is cleared, a second call logs in as the same user with a
 * new token. A phone that is too short is rejected with an exception.
 */
package com.elvitro.notepad.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.elvitro.common.util.SPUtils;
import com.elvitro.notepad.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BackupHttp's account step against the backup stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackupHttpTest {

    @Test
    public void ensureLoginRegistersANewPhoneAndLogsInAKnownOne() throws Exception {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        BackupHttp http = BackupHttp.getInstance();
        BackupHttp.BackupLoginResp registered = http.ensureLogin(app, "13900000001");
        assertFalse(registered.token.isEmpty());

        // Empties the saved token so the second call cannot reuse it and has to log in again.
        SPUtils.putString(app, "backup_token", "");
        BackupHttp.BackupLoginResp known = http.ensureLogin(app, "13900000001");
        assertEquals(registered.userId, known.userId);
        assertNotEquals(registered.token, known.token);

        try {
            http.ensureLogin(app, "139");
            fail();
        } catch (Exception e) {
            // Any exception type passes; only its message is compared.
            assertEquals("手机号无效", e.getMessage());
        }
    }
}
