/*
 * Runs JUnit 3 tests of the Pin model against the stub server: its attribute maps and which names
 * stay fixed, lookups by id with and without field limits, fetch and sync, creating a Pin with an
 * image file, and updates, both blocking and through a Retrofit callback. The last test queries a
 * paged PinCollection. setUp runs before each test method, checks the defaults of a fresh Pin, and
 * loads Pin 1 into the static fetchedPin. JUnit creates a new instance for each test method, so
 * only that static field carries state between tests. A description changed by an update test is
 * therefore still there for tests that run later.
 */
package com.evlabex.smg.tests;

import android.test.suitebuilder.annotation.SmallTest;
import android.test.suitebuilder.annotation.Smoke;

import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.collection.PinCollection;
import com.evlabex.smg.model.Pin;
import com.evlabex.smg.helper.UserToken;
import com.evlabex.smg.resolver.PinResolver;
import com.evlabex.smg.resolver.UserResolver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubserver.StubServer;

public class PinTest extends TestCase {

    public Pin pin = null;

    PinCollection Pins = new PinCollection();
    /**
     * Static so that it outlives the per-test instances and Pin 1 is looked up only once per run
     * instead of in every setUp.
     */
    public static Pin fetchedPin = null;

    public PinTest(){
    }

    @Override
    public void setUp() {
        StubServer.ensureStarted();
        pin = new Pin();
        // A fresh Pin must start unsynced and new, with id 0 both as the field and as a boxed Long
        // from getAttribute. It must also have a resolver and use the client's server URL as its
        // endpoint.
        assertEquals(false, pin.isSynced());
        assertEquals(true, pin.isNewRecord());
        assertEquals(Pin.class, pin.getClass());
        assertEquals(0,pin.id);
        assertEquals(0L, ((Long) pin.getAttribute("id")).longValue());
        assertNotNull(pin.getResolver());
        assertEquals(SmgClient.getInstance().getServerUrl(), pin.getEndPoint());
        assertEquals("Pin", pin.getClass().getSimpleName());

        // Runs only while the static field is null, so if find returns null the next setUp tries
        // again.
        if(fetchedPin == null) {
            fetchedPin = Pin.find(1, null);
        }
    }

    @Override
    public void tearDown() {
    }

    @SmallTest
    @Smoke
    public void testInMutableAttribute() {
        // Passing true for user_id or id must not change them: both still read 0L afterwards.
        pin.setAttribute("user_id", 10, true);
        assertEquals(new Long(0), pin.getAttribute("user_id"));

        pin.setAttribute("id", 100, true);
        assertEquals(new Long(0), pin.getAttribute("id"));

    }

    @SmallTest
    @Smoke
    public void testMutableAttributes(){
        // The full map includes id with its default of 0L, and an unset description reads null.
        Map<String, Object> attributeMap = pin.getAttributes();
        assertEquals(new Long(0), attributeMap.get("id"));
        assertNull(attributeMap.get("description"));

        // image_content_type is set yet must be absent from the mutable map, while pinable_id 10L
        // must come back as 10L.
        pin.image_content_type = "1";
        pin.pinable_id = 10L;
        Map<String, Object> mutableAttributeMap = pin.getMutableAttributes();
        // id is absent from the mutable map even though the full map holds it.
        assertNull(mutableAttributeMap.get("id"));
        assertNull(mutableAttributeMap.get("image_content_type"));
        assertEquals(10L,mutableAttributeMap.get("pinable_id"));
    }

    @SmallTest
    @Smoke
    public void testSeAttributes(){
        // After setAttributes, description, pinable_type and the Long 10L read back unchanged,
        // while image_content_type is not taken in and reads null.
        Map<String,Object> attributeMap = new HashMap<String, Object>();
        attributeMap.put("description","Test");
        attributeMap.put("pinable_type","Product");
        attributeMap.put("pinable_id",10L);
        attributeMap.put("start_at","2014-10-09 12:00:29");
        attributeMap.put("image_content_type","jpeg");
        pin.setAttributes(attributeMap);
        assertEquals("Test",pin.getAttribute("description"));
        assertEquals("Product",pin.getAttribute("pinable_type"));
        assertEquals(10L,pin.getAttribute("pinable_id"));
        assertNull(pin.getAttribute("image_content_type"));
    }

    @SmallTest
    @Smoke
    public void testFind() {
        // Three-argument lookup of Pin 1 through the resolver; both id and user_id must come back
        // set.
        pin = Pin.find(pin.getResolver(), 1, null);
        assertNotNull(pin.getAttribute("id"));
        assertNotNull(pin.getAttribute("user_id"));

        Map<String, String> params = new HashMap<String, String>();
        params.put("only","description");
        params.put("query_mode","extend");
        // "only" limits the returned fields: description must be filled while pinable_type stays
        // null and pinable_id 0.
        pin = Pin.find(pin.getResolver(), 1, params, null);
        assertNotNull(pin);
        assertNotNull(pin.description);
        assertNull(pin.pinable_type);
        assertEquals(0, pin.pinable_id);
    }

    @SmallTest @Smoke
    public void testFetch() throws InterruptedException{
        // fetch is called with a null argument and its result is used right away, then cast back
        // to Pin. It must be synced and carry updated_at.
        pin  = (Pin)fetchedPin.fetch(null);
        assertEquals(true, pin.isSynced());
        pin.dump();
        assertNotNull(pin.updated_at);
    }

    @SmallTest
    @Smoke
    public void testSync() throws InterruptedException{
        // Same expectations as fetch: a synced Pin with updated_at set.
        pin = (Pin) fetchedPin.sync(null);
        assertEquals(true, pin.isSynced());
        pin.dump();
        assertNotNull(pin.updated_at);
    }

    @SmallTest
    @Smoke
    public void testSave() throws Exception {
        // Uploads need a signed-in user and an image file.
        UserToken.setUserToken(UserResolver.getInstance().login("13800000001", "secret1").get("token"));
        // A temporary .jpg file holding a four-byte body serves as the upload, sent as image/jpeg.
        File image = File.createTempFile("gucci", ".jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Pin gPin = new Pin(image.getPath(), "image/jpeg");
        gPin.setResolver(PinResolver.getInstance());
        gPin.description = "created by JUnit at " + new Date();
	    gPin.pinable_id = 1L;
	    gPin.pinable_type = "Product";
        gPin.description = "desc gucci!";
        // save_ex returns the saved Pin, and an id above 0 shows the server assigned one.
        gPin = (Pin) gPin.save_ex();
        assertTrue(gPin.id > 0);
    }

    @SmallTest
    @Smoke
    public void testUpdate() throws InterruptedException {
        // Works on the shared static instance, so the new description stays in fetchedPin for any
        // test that runs later.
        this.pin = this.fetchedPin;
        this.fetchedPin.description = "Updated by JUnit at " + new Date();
        // save answers with a map whose "pin_id" must equal the Pin's id. The (long) cast unboxes,
        // so a missing key throws NullPointerException rather than failing the assertion.
        Map<String, Long> ret = this.fetchedPin.save();

        assertEquals(true, this.fetchedPin.isSynced());
        assertEquals(this.pin.id, (long)ret.get("pin_id"));
    }

    @SmallTest
    @Smoke
    public void testUpdateWithCallback() throws InterruptedException {
        final List<Map<String, Long>> replies = new ArrayList<Map<String, Long>>();
        // Both success and failure count the latch down, so the wait below ends whichever way the
        // request answers.
        final CountDownLatch answered = new CountDownLatch(1);
        fetchedPin.save(new Callback<Map<String, Long>>() {
            @Override
            public void success(Map<String, Long> map, Response response) {
                replies.add(map);
                answered.countDown();
            }

            @Override
            public void failure(RetrofitError error) {
                answered.countDown();
            }
        });
        // await returns false if no answer comes within 10 seconds, which fails the assertTrue. If
        // failure answered, replies stays empty and get(0) below throws.
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // The update reaches the Pin by its id and answers with that id under "pin_id".
        assertEquals(fetchedPin.id, (long) replies.get(0).get("pin_id"));
    }

    @SmallTest
    @Smoke
    public void testWhere() throws InterruptedException {
        // With no filters, where must still return a collection.
        PinCollection collection = (PinCollection)Pin.where(null, null);
        assertNotNull(collection);
        // Filters by query_mode "detail" and pinable_type "Product". The page must be non-empty,
        // and the list length must equal count, so count is the size of this page, while total
        // only has to be positive.
        Map<String, Object> params = new HashMap<String, Object>();
	    params.put("query_mode","detail");
	    params.put("pinable_type","Product");
        collection = (PinCollection)Pin.where(params, null);
        assertNotNull(collection);
        assertNotNull(collection.page);
        assertNotNull(collection.per_page);
        assertTrue(collection.count > 0);
        assertTrue(collection.total > 0);
        assertNotNull(collection.pins);
        assertTrue(collection.pins.size() == collection.count);
    }

}
