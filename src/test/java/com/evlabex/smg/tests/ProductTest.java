/*
 * Runs JUnit 3 tests of the Product model against the stub server. They cover reading and writing
 * attributes, names that setAttribute leaves unchanged, the full and mutable attribute maps,
 * lookups that limit the returned fields, fetch and sync, saving a new Product, updating an
 * existing one, and paged queries with list-valued and non-ASCII parameters. setUp checks the
 * defaults of a fresh Product before each test and loads Product 1 into the static fetchedProduct
 * the first time it finds that field null. Since JUnit creates a new instance per test method,
 * that static Product is the only state shared between tests, and changes from the update test
 * carry over.
 */
package com.evlabex.smg.tests;

import android.test.suitebuilder.annotation.SmallTest;
import android.test.suitebuilder.annotation.Smoke;

import com.evlabex.smg.callback.CollectionResponseCallback;
import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.collection.ProductCollection;
import com.evlabex.smg.model.Product;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;
import stubserver.StubServer;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductTest extends TestCase {

    public Product product = null;

    ProductCollection products = new ProductCollection();
    /**
     * Static so that Product 1 is looked up once and then reused by the fetch, sync and update
     * tests in later instances.
     */
    public static Product fetchedProduct = null;

    public ProductTest(){
    }

    @Override
	public void setUp() {
        StubServer.ensureStarted();
        product = new Product();
        // A fresh Product must be unsynced and new, have id 0 as both field and boxed Long, have a
        // resolver, and use the client's server URL as its endpoint.
        assertEquals(false, product.isSynced());
        assertEquals(true, product.isNewRecord());
        assertEquals(Product.class, product.getClass());
		assertEquals(0,product.id);
		assertEquals(0L, ((Long) product.getAttribute("id")).longValue());
        assertNotNull(product.getResolver());
        assertEquals(SmgClient.getInstance().getServerUrl(), product.getEndPoint());
        assertEquals("Product", product.getClass().getSimpleName());
        // Loaded only while still null, so if find returns null the lookup is tried again in the
        // next setUp.
        if(fetchedProduct == null) {
            fetchedProduct = Product.find(1, null);
        }
    }

    @Override
    public void tearDown() {
    }

    @SmallTest
    @Smoke
	public void testGetSetArttribute() {
        // Assigning the public field is enough for getAttribute("name") to return "1".
        product.name = "1";
        assertEquals( "1", product.getAttribute("name"));
	}

    @SmallTest
    @Smoke
    public void testInMutableAttribute() {
        // Passing true for created_by or id must leave both at 0L.
        product.setAttribute("created_by", 10, true);
        assertEquals(new Long(0), product.getAttribute("created_by"));

        product.setAttribute("id", 100, true);
        assertEquals(new Long(0), product.getAttribute("id"));
    }

    @SmallTest
    @Smoke
    public void testMutableAttributes(){
        // The full map holds id as 0L, and an unset name reads null.
        Map<String, Object> attributeMap = product.getAttributes();
        assertEquals(new Long(0), attributeMap.get("id"));
        assertNull(attributeMap.get("name"));

        // id, created_by and feedbacks_count must all be absent from the mutable map.
        Map<String, Object> mutableAttributeMap = product.getMutableAttributes();
        assertNull(mutableAttributeMap.get("id"));
        assertNull(mutableAttributeMap.get("created_by"));
        assertNull(mutableAttributeMap.get("feedbacks_count"));
    }

    @SmallTest
    @Smoke
    public void testSeAttributes(){
        // The Boolean false and the String "10" for beacon_id must read back with their values
        // unchanged. start_at is checked only for presence, not for its type or value.
        Map<String,Object> attributeMap = new HashMap<String, Object>();
        attributeMap.put("name","Test");
        attributeMap.put("location","Shanghai");
        attributeMap.put("personal",false);
        attributeMap.put("beacon_id","10");
        attributeMap.put("start_at","2014-10-09 12:00:29");
        product.setAttributes(attributeMap);
        assertEquals("Test",product.getAttribute("name"));
        assertEquals("Shanghai",product.getAttribute("location"));
        assertEquals(false,product.getAttribute("personal"));
        assertTrue("10".equals(product.getAttribute("beacon_id")));
        assertNotNull(product.getAttribute("start_at"));
    }


    @SmallTest
    @Smoke
    public void testFind() {
        // Looks up Product 1 through the resolver; id and created_by must both be set.
        product = Product.find(product.getResolver(), 1, null);
        assertNotNull(product.getAttribute("id"));
        assertNotNull(product.getAttribute("created_by"));

        String[] cities = new String[2];
        cities[0] = "shanghai";
        cities[1] = "beijing";

        // A raw Map, because it holds a List under "only" and a String under "query_mode".
        // Limiting "only" to name means name is filled and description comes back null.
        Map params = new HashMap();
        params.put("only",Arrays.asList("name"));
        params.put("query_mode","extend");
        product = (Product) Product.find(product.getResolver(), 1, params, null);
        assertNotNull(product);
        assertNotNull(product.name);
        assertNull(product.description);
    }
    
    @SmallTest @Smoke
    public void testFetch() throws InterruptedException{
        // fetch with a null argument returns a synced Product that carries updated_at.
        product  = (Product)fetchedProduct.fetch(null);
        assertEquals(true, product.isSynced());

        assertEquals(true, product.isSynced());
        product.dump();
        assertNotNull(product.updated_at);
    }

    @SmallTest
    @Smoke
    public void testSync() throws InterruptedException{
        // sync must give the same result as fetch: a synced Product with updated_at set.
        product = (Product) fetchedProduct.sync(null);
        assertEquals(true, product.isSynced());
        product.dump();
        assertNotNull(product.updated_at);
    }

    @SmallTest
    @Smoke
    public void testSave() throws InterruptedException{
        // The name includes the current time, so each run creates a Product with a different name.
        // save answers with a map in which "product_id" above 0 marks the new record. The unboxing
        // cast throws if the key is missing.
        product.name = "created by JUnit at " + new Date();
        product.shop_id = "1";
        product.description = "desc";
        Map<String, Long> ret = product.save();
        assertTrue((long)ret.get("product_id") > 0);
    }

    @SmallTest
    @Smoke
    public void testUpdate() throws InterruptedException {
        // Changes the shared static Product, so the new description stays for later tests. The
        // "product_id" in the reply must equal its id.
        this.product = this.fetchedProduct;
        this.fetchedProduct.description = "Updated by JUnit at " + new Date();
        Map<String, Long> ret = this.fetchedProduct.save();

        assertEquals(true, this.fetchedProduct.isSynced());
        assertEquals(this.product.id, (long)ret.get("product_id"));
    }

    @SmallTest
    @Smoke
    public void testWhere() throws InterruptedException {

        CollectionResponseCallback<ProductCollection, Product>  callback = new CollectionResponseCallback<ProductCollection, Product>(products) {
            @Override
            public void success(ProductCollection productCollection, Response response) {
                getContext();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        };

        // where with no parameters must still return a collection.
        ProductCollection collection = (ProductCollection)Product.where(null, null);
        assertNotNull(collection);
        Map<String, Object> params = new HashMap<String, Object>();

        String[] cities = new String[2];
        cities[0] = "shanghai";
        cities[1] = "beijing";
        // A list of cities and a non-ASCII address are passed as query params; the result must still
        // be non-empty.
        params.put("cities",Arrays.asList(cities));
        params.put("address","示例路1号");

        // The returned page must be non-empty, and the size of products must equal count.
        collection = (ProductCollection)Product.where(params, null);

        assertNotNull(collection);
        assertNotNull(collection.page);
        assertNotNull(collection.per_page);
        assertTrue(collection.count > 0);
        assertNotNull(collection.products);
        assertTrue(collection.products.size() == collection.count);
    }
}
