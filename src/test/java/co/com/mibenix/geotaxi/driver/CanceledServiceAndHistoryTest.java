/*
 * Covers the central's cancellation of an open service arriving through SocketService, the
 * cancellation screen's continue button, and the service history with its detail screen. Each
 * cancellation test logs in CONDUCTOR, opens service 501 with taxi state 2 and connects the socket
 * service. It disconnects in finally, so a failing assertion leaves no connection open for the
 * next test.
 */
package co.com.mibenix.geotaxi.driver;

import android.content.ComponentName;
import static co.com.mibenix.geotaxi.driver.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;

import co.com.mibenix.geotaxi.driver.library.GeoTaxiDriver;
import co.com.mibenix.geotaxi.driver.sqllite.GeoTaxiSQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class CanceledServiceAndHistoryTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds a crmNotificarCancelacionServicio frame for a given service id from user 7, with a
	 * fixed cancellation time that the screen must show as sent.
	 */
	private static String cancellation(String serviceId) {
		return DispatchServer.frame("crmNotificarCancelacionServicio", "\"idservicio\":\"" + serviceId
				+ "\",\"idusuario\":\"7\",\"fechacancelacion\":\"2026-12-16 09:15:00\"");
	}

	@Test
	public void theCentralsCancellationOfTheOpenServiceEndsItOnAccept() throws Exception {
		GeoTaxiDriver driver = Drivers.logIn(app, Drivers.CONDUCTOR);
		Drivers.openService(driver);
		driver.setTaxiState("2");
		ServiceController<SocketService> socket = Servers.connect(app);
		try {
			// Service 777 is not the driver's, so its cancellation must open nothing. After the
			// 501 screen is taken, the assertNull shows no second screen was started.
			Servers.dispatch().send(cancellation("777"));
			Servers.dispatch().send(cancellation("501"));
			NotificationServiceCanceledActivity canceled = Servers.opened(app, NotificationServiceCanceledActivity.class);
			assertNull(shadowOf(app).getNextStartedActivity());
			// The address line joins the address and its complement: "Calle 10 # 20-30" plus "Apto
			// 2".
			assertEquals("Dirección: Calle 10 # 20-30 Apto 2", text(canceled, R.id.txt_notification_service_canceled_address));
			assertEquals("Cliente: Ana Torres", text(canceled, R.id.txt_notification_service_canceled_client_name));
			assertEquals("Tipo: Normal", text(canceled, R.id.txt_notification_service_canceled_type));
			// The start date is whatever the session recorded in openService, so it is read back
			// rather than fixed.
			assertEquals("Inicio: " + driver.getServiceStartDate(), text(canceled, R.id.txt_notification_service_canceled_start_date));
			assertEquals("Cancelación: 2026-12-16 09:15:00", text(canceled, R.id.txt_notification_service_canceled_end_date));

			canceled.findViewById(R.id.btn_notification_service_canceled_continue).performClick();
			// Continue sends an estveh frame with id 1, opens the dashboard, clears the service
			// and leaves taxi state 1.
			assertEquals("1", DispatchServer.field(Servers.frame("estveh", 5000), "id"));
			assertEquals(TaxiDashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			assertFalse(driver.hasAService());
			assertEquals(Integer.valueOf(1), driver.getTaxiState());
		} finally {
			Servers.disconnect(socket);
		}
	}

	@Test
	public void acceptBeforeTheSocketServiceIsBoundOnlyVibrates() throws Exception {
		GeoTaxiDriver driver = Drivers.logIn(app, Drivers.CONDUCTOR);
		Drivers.openService(driver);
		driver.setTaxiState("2");
		ServiceController<SocketService> socket = Servers.connect(app);
		try {
			// With SocketService unbindable the screen has no socket to send through; the click
			// then must leave the screen open.
			shadowOf(app).declareComponentUnbindable(new ComponentName(app, SocketService.class));
			Servers.dispatch().send(cancellation("501"));
			NotificationServiceCanceledActivity canceled = Servers.opened(app, NotificationServiceCanceledActivity.class);
			canceled.findViewById(R.id.btn_notification_service_canceled_continue).performClick();
			assertFalse(canceled.isFinishing());
		} finally {
			Servers.disconnect(socket);
		}
	}

	@Test
	public void historyListsServicesNewestFirstAndARowOpensItsDetail() throws Exception {
		Drivers.logIn(app, Drivers.CONDUCTOR);
		GeoTaxiSQLiteHelper db = new GeoTaxiSQLiteHelper(app);
		// Two services are stored directly for driver 7, 501 and then 502. The list shows the
		// newest first, so position 1 is 501 and position 0 is 502.
		db.saveService(7, 501, 21, "", "Normal", "Ana", "Torres", "Calle 10 # 20-30", "Apto 2", 4.6097, -74.0817);
		db.saveService(7, 502, 21, "", "Aeropuerto", "Luis", "Mora", "Avenida 68 # 13-50", "Complemento", 4.62, -74.12);

		ServiceListActivity history = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
		ListView list = history.getListView();
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		ServiceDetailActivity detail = Servers.opened(app, ServiceDetailActivity.class);
		assertEquals("Cliente: Ana Torres", text(detail, R.id.txt_service_detail_client_name));
		assertEquals("Calle 10 # 20-30 Apto 2", text(detail, R.id.txt_service_detail_address));
		assertEquals("Apto 2", text(detail, R.id.txt_service_detail_address_complement));
		assertEquals("Tipo: Normal", text(detail, R.id.txt_service_detail_type));
		// The creation date is set when the service is saved, so only its pattern is checked.
		assertTrue(text(detail, R.id.txt_service_detail_creation_date).matches("Inicio: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		shadowOf(list).performItemClick(0);
		ServiceDetailActivity newest = Servers.opened(app, ServiceDetailActivity.class);
		assertEquals("Avenida 68 # 13-50", text(newest, R.id.txt_service_detail_address));

		// Built without extras, the detail screen finishes at once.
		assertTrue(Robolectric.buildActivity(ServiceDetailActivity.class).setup().get().isFinishing());
	}
}
