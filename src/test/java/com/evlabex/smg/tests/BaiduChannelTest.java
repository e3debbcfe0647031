/*
 * Checks that a PushMsg built in setUp turns into JSON, and that a Product can push a message to
 * user "10". StubServer.ensureStarted() runs before each test.
 */
package com.evlabex.smg.tests;

import com.evlabex.smg.info.PushMsg;
import com.evlabex.smg.model.BaiduChannel;
import com.evlabex.smg.model.Product;
import com.evlabex.smg.resolver.ProductResolver;

import junit.framework.TestCase;
import stubserver.StubServer;

public class BaiduChannelTest extends TestCase {

    public BaiduChannel baiduChannel = null;

    public PushMsg msg = null;


    public final String user_id = "10";

    public Product product = null;

    @Override
    public void setUp() {
        StubServer.ensureStarted();
        msg = new PushMsg();
        msg.setPushType(1)
                .setTitle("test")
                .setDescription("test desc")
                .setMessage_type("1");
    }

    public void testPushMessageToJson(){
        assertNotNull(msg.messageJson());
    }

    public void testPushMessage(){
        ProductResolver resolver = ProductResolver.getInstance();
        product = new Product(resolver);
        product.name = "send from sdk";
        product.description = "desc from sdk";
        product.id = 1;

        PushMsg msg = new PushMsg()
                .setPushType(1)
                .setMessage_type("1");

        // No assertion follows, so the test passes as long as push returns without throwing. The
        // local msg here hides the field built in setUp.
        product.push(user_id, msg);
    }

}
