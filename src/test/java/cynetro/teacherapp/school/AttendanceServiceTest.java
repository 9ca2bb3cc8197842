/*
 * Tests AttendanceService started with JSON under the "attendance_data" extra: it posts the record
 * to the server, shows a toast with the student count and stops itself once the answer arrives.
 * Before each test a token the server issued for teacher T1 is stored with the teacher id in the
 * preferences named after the package. Input that is missing or is not JSON must post nothing.
 */
package cynetro.teacherapp.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cynetro.teacherapp.school.service.AttendanceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AttendanceServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start();
        server.reset();
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putString("token", server.issueToken("T1")).putString("teacher_id", "T1").commit();
    }

    /**
     * A null argument leaves the extra out. The service is created and given start id 1, and it
     * must post its foreground notification in every case, even before the data is checked.
     */
    private AttendanceService start(String attendanceData) {
        Intent intent = new Intent(app, AttendanceService.class);
        if (attendanceData != null) intent.putExtra("attendance_data", attendanceData);
        AttendanceService service = Robolectric.buildService(AttendanceService.class, intent).create()
                .startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        return service;
    }

    @Test
    public void postsTheAttendanceAndStopsAfterTheAnswer() {
        AttendanceService service = start("{\"class_id\":\"5\",\"date\":\"2024-05-02\",\"students\":"
                + "[{\"student_id\":\"S1\",\"status\":\"present\"},{\"student_id\":\"S2\",\"status\":\"absent\"}]}");
        // The service stops only after the server has answered, so the test polls for stopSelf.
        Waits.until(() -> shadowOf(service).isStoppedBySelf());

        assertEquals(1, server.attendanceCount());
        // The stored record keeps each student's id and status as sent, shown here for S2 marked
        // absent.
        assertTrue(server.attendanceRecords().get(0).contains("\"student_id\":\"S2\",\"status\":\"absent\""));
        // The count in the toast is the number of entries in the students array, 2 here.
        assertEquals("Attendance saved for 2 students", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingDataPostsNothingAndTextThatIsNotJsonStopsTheService() {
        // With no extra the service posts nothing and stays running, while text that is not JSON
        // makes it stop itself; neither case reaches the server.
        assertFalse(shadowOf(start(null)).isStoppedBySelf());
        assertTrue(shadowOf(start("class 5: all present")).isStoppedBySelf());
        assertEquals(0, server.attendanceCount());
    }
}
