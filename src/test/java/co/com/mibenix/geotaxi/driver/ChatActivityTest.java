/*
 * Drives the chat end to end. A message from the central (contact 0) comes over the socket, is
 * stored for driver 7 and notified, and shows in ChatActivity. A typed reply leaves as one chat
 * frame. setUp logs in CONDUCTOR and connects SocketService; tearDown disconnects it after every
 * test.
 */
package co.com.mibenix.geotaxi.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import co.com.mibenix.geotaxi.driver.sqllite.GeoTaxiSQLiteHelper;
import co.com.mibenix.geotaxi.driver.sqllite.MyMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import standin.DispatchServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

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

	/**
	 * Reads the text of the MyMessage that the chat list's adapter holds at the given position.
	 */
	private static String message(ListView list, int position) {
		return ((MyMessage) list.getAdapter().getItem(position)).getMessage();
	}

	@Test
	public void incomingMessagesAreStoredNotifiedAndShownAndSentOnesReachTheCentral() throws Exception {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Servers.dispatch().send(DispatchServer.frame("mensajeTexto", "\"mensaje\":\"Dirijase a la base\",\"contacto\":\"0\""));
		// The stored message is read only after the single notification appears, waiting up to 5
		// seconds.
		Servers.until(() -> shadowOf(notifications).getAllNotifications().size() == 1, 5000);
		List<MyMessage> stored = new GeoTaxiSQLiteHelper(app).getAllMessages(7);
		assertEquals("Dirijase a la base", stored.get(0).getMessage());
		assertEquals(0, stored.get(0).getSenderID());

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.list_chat);
		assertEquals("Dirijase a la base", message(list, 0));
		// Opening the chat clears the pending notification.
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		EditText edit = (EditText) chat.findViewById(R.id.edit_chat_message);
		// A blank message goes first. The assertNull on a second chat frame below shows that only
		// "Voy en camino" was sent.
		edit.setText("   ");
		chat.findViewById(R.id.btn_chat_send).performClick();
		edit.setText("Voy en camino");
		chat.findViewById(R.id.btn_chat_send).performClick();
		// The regex keeps only the quoted value of the frame's msg field.
		assertEquals("\"Voy en camino\"", Servers.frame("chat", 5000).replaceAll(".*\"msg\":(\"[^\"]*\").*", "$1"));
		assertNull(Servers.frame("chat", 500));
		// The sent message is added to the open list as row 1, and the edit field is emptied.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Voy en camino", message(list, 1));
		assertEquals("", edit.getText().toString());

		Servers.dispatch().send(DispatchServer.frame("mensajeTexto", "\"mensaje\":\"Recibido\",\"contacto\":\"0\""));
		// With the chat open, a new incoming message is appended as row 3 and raises no
		// notification.
		Servers.until(() -> list.getAdapter().getCount() == 3, 5000);
		assertEquals("Recibido", message(list, 2));
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}
}
