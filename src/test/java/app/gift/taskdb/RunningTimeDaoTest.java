/*
 * Robolectric test of RunningTimeDao. It inserts a row, updates it, reads it back by user and
 * package, checks that another user sees nothing, and checks the count before and after a delete.
 */
package app.gift.taskdb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.gift.taskmodel.RunningTimeEntity;
import config.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Run-time rows are kept per user and package in the task-records database.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningTimeDaoTest {

    @Test
    public void rowsAreAddressedByUserAndPackage() {
        // The app context is given to UserManager before the DAO is created.
        UserManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        RunningTimeDao dao = new RunningTimeDao();
        RunningTimeEntity entity = new RunningTimeEntity();
        entity.setUserId("u1");
        entity.setPackageName("com.example.game");
        entity.setTargetTime(60000);
        entity.setReportId("click-1");
        dao.insertRunningTime(entity);

        // The same entity is changed and passed to update, so the stored row changes rather than a
        // second row being added.
        entity.setRanTime(61000);
        dao.updateRunningTime(entity);

        RunningTimeEntity stored = dao.queryRunningTime("u1", "com.example.game");
        assertEquals(61000, stored.getRanTime());
        assertEquals("click-1", stored.getReportId());
        // The same package under another user returns no row.
        assertNull(dao.queryRunningTime("u2", "com.example.game"));
        assertEquals(1, dao.countRunningTimes("u1"));

        dao.deleteRunningTime("u1", "com.example.game");
        // The delete removes the only row of u1, so the count drops from 1 to 0.
        assertEquals(0, dao.countRunningTimes("u1"));
    }
}
