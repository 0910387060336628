/*
 * Tests the scheduled-service features that reach the app through SocketService: the list screen,
 * which requests services with a sch frame; the notice opened by a pasProgramado frame and its
 * three ways of answering; and the penalty notice opened by crmNotificarCastigo. setUp stores a
 * logged-in driver and connects the service to the DispatchServer, and tearDown disconnects it, so
 * every test starts with a live socket. Frames pushed with send are handled asynchronously, so
 * tests wait through Servers.until, Servers.frame or Servers.opened.
 */
package co.com.mibenix.geotaxi.driver;

import static co.com.mibenix.geotaxi.driver.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiUtils;
import co.com.mibenix.geotaxi.driver.sqllite.MyTaxiScheduledService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;


import standin.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class ScheduledServicesAndNoticesTest {

	/**
	 * One pasProgramado frame shared by the notice tests. Its idservicio, 900, is what every
	 * answer must echo, and its direccion and complemento appear on the notice joined by a space.
	 */
	private static final String SCHEDULED = DispatchServer.frame("pasProgramado", "\"idservicio\":\"900\",\"cedpernat\":\"0\","
			+ "\"nombres\":\"Maria\",\"apellidos\":\"Lopez\",\"fecha_programada\":\"2026-12-17 07:30:00\","
			+ "\"direccion\":\"Carrera 7 # 45-10\",\"complemento\":\"Int 3\",\"observacion\":\"\",\"tipo\":\"Programado\","
			+ "\"codigo\":\"1234\",\"vale\":\"0\",\"lat\":\"4.634\",\"lon\":\"-74.065\",\"codvale\":\"\"");

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<SocketService> socket;

	@Before
	public void setUp() throws Exception {
		Drivers.logIn(app, Drivers.CONDUCTOR);
		socket = Servers.connect(app);
	}

	@After
	public void tearDown() {
		Servers.disconnect(socket);
	}

	@Test
	public void theListAsksTheServerAndShowsItsServicesAndARowOpensTheDetail() throws Exception {
		ScheduledServiceListActivity screen = Robolectric.buildActivity(ScheduledServiceListActivity.class).setup().get();
		// Waits up to 5 s for the sch request the list sends on start, idling the looper so the
		// reply can be handled; the returned frame is not asserted.
		Servers.frame("sch", 5000);
		ListView list = screen.getListView();
		// Exactly two rows are expected; that count comes from the DispatchServer's data, not from
		// anything this test sends.
		Servers.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000);
		// Position 1 is read, so the asserted address, date and telephone belong to the second row
		// of the adapter.
		MyTaxiScheduledService first = (MyTaxiScheduledService) list.getAdapter().getItem(1);
		assertEquals("Carrera 7 # 45-10", first.getServiceAddress());
		assertEquals("2026-12-17 07:30:00", first.getServiceDate());
		assertEquals("0316543210", first.getServiceTelephone());

		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(ScheduledServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Building the detail screen from the captured intent checks only that it starts without
		// throwing on the extras the list supplied.
		Robolectric.buildActivity(ScheduledServiceDetailActivity.class, detail).setup();
	}

	@Test
	public void aScheduledNoticeShowsTheServiceAndPostponeRejectAndTimeoutAnswerIt() throws Exception {
		// A 0 entry means no button: the third round lets the notice time out instead, matching
		// timeoutServicio at the same index of answers.
		int[] buttons = { R.id.btn_notification_scheduled_service_postpone, R.id.btn_notification_scheduled_service_reject, 0 };
		String[] answers = { "posponerProgramado", "cancelarProgramado", "timeoutServicio" };
		for (int i = 0; i < answers.length; i++) {
			// The frame is sent again each round, because the previous notice finished after
			// answering.
			Servers.dispatch().send(SCHEDULED);
			NotificationScheduledServiceActivity notice = Servers.opened(app, NotificationScheduledServiceActivity.class);
			assertEquals("Maria Lopez", text(notice, R.id.txt_notification_scheduled_service_client_name));
			assertEquals("Carrera 7 # 45-10 Int 3", text(notice, R.id.txt_notification_scheduled_service_address));
			assertEquals("Programado", text(notice, R.id.txt_notification_scheduled_service_type));
			assertEquals("2026-12-17 07:30:00", text(notice, R.id.txt_notification_scheduled_service_date));
			if (buttons[i] != 0) {
				notice.findViewById(buttons[i]).performClick();
			} else {
				// Advancing the main looper's clock by 15 s lets the notice's delayed timeout run
				// without real waiting.
				ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
			}
			// Whether answered by a click or by the timeout, the reply must carry the frame's
			// idservicio, 900.
			assertEquals("900", DispatchServer.field(Servers.frame(answers[i], 5000), "idservicio"));
			assertTrue(notice.isFinishing());
		}
	}

	@Test
	public void aNoticeClosedByTheSystemNeitherRingsNorAnswersAnyMore() throws Exception {
		Servers.dispatch().send(SCHEDULED);
		Servers.until(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
		// The notice is created and then paused, stopped and destroyed before its timeout, as when
		// the system closes it.
		Robolectric.buildActivity(NotificationScheduledServiceActivity.class, shadowOf(app).getNextStartedActivity()).setup()
				.pause().stop().destroy();
		ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
		// After the same 15 s advance that triggers the timeout round, no timeoutServicio may
		// arrive within 1 s, so destroying the notice must cancel its pending timeout.
		assertNull(Servers.frame("timeoutServicio", 1000));
	}

	@Test
	public void aPenaltyForThisDriverShowsItsReasonHoursAndPeriod() throws Exception {
		// The first penalty names idusuario 8, not the logged-in driver's 7, so it must open
		// nothing; the null check after opened confirms that only the second frame started a
		// screen.
		Servers.dispatch().send(DispatchServer.frame("crmNotificarCastigo", "\"motivo\":\"Rechazo de servicios\",\"tiempo\":\"5\","
				+ "\"fechacastigo\":\"2026-12-16 08:30:00\",\"cantidad_servicios\":\"3\",\"idusuario\":\"8\""));
		Servers.dispatch().send(DispatchServer.frame("crmNotificarCastigo", "\"motivo\":\"Rechazo de servicios\",\"tiempo\":\"5\","
				+ "\"fechacastigo\":\"2026-12-16 08:30:00\",\"cantidad_servicios\":\"3\",\"idusuario\":\"7\""));
		NotificationPenaltyActivity penalty = Servers.opened(app, NotificationPenaltyActivity.class);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("Rechazo de servicios(Cantidad: 3)", text(penalty, R.id.txt_notification_penalty_reason));
		assertEquals("5 horas", text(penalty, R.id.txt_notification_penalty_time));
		assertEquals(GeoTaxiUtils.DateToHumanDate("2026-12-16 08:30:00", 1), text(penalty, R.id.txt_notification_penalty_date_start));
		// The end is the start plus tiempo hours: 08:30 plus 5 gives 13:30. Both sides are
		// formatted with DateToHumanDate, so the check does not depend on its output style.
		assertEquals(GeoTaxiUtils.DateToHumanDate("2026-12-16 13:30:00", 1), text(penalty, R.id.txt_notification_penalty_date_end));
		penalty.findViewById(R.id.btn_notification_penalty_continue).performClick();
		assertTrue(penalty.isFinishing());
	}
}
