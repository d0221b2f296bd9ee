/*
 * Accounts part of the shop stand-in server (a stand-in for the shop's REST backend, which can't be had here):
 * sign-up and sign-in, device tokens, billing records, shipping addresses, pets, preferences and the contact form.
 * Countries, states, address types, pet types, topics and one account are seeded from accounts.json.
 */
package stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static stub.shop.ShopServer.one;
import static stub.shop.ShopServer.route;

public class Accounts {

    static final String[] BILLING = {"Customer_first", "Customer_Last", "phone", "billing_addr1", "billing_addr2",
            "billing_city", "Billing_state", "zip_code", "country_code"};
    static final String[] SHIPPING = {"Shipping_First", "Shipping_last", "shipping_addr1", "shipping_addr2",
            "shipping_city", "shipping_state", "shipping_zip_code", "shipping_country", "shipping_Phn", "addressId"};
    static final String[] PET = {"petName", "breed", "petTypeID", "sexID", "height", "weight", "age", "note",
            "isActive", "petImage", "isDefault"};

    static JsonObject data;
    public static Map<String, JsonObject> users;     // userID -> billing record with Email and Password
    static Map<String, JsonObject> guestBilling;    // guest userID -> billing given on the sign-up form
    public static Map<String, String> tokens;       // userID -> device token
    public static Map<String, JsonArray> addresses;  // userID -> shipping addresses
    static Map<String, JsonArray> pets;       // userID -> pets
    static Map<String, Set<String>> prefs;    // userID -> chosen prefIds
    static long next;

    static void reset() {
        data = ShopServer.load("accounts.json");
        users = new HashMap<>();
        guestBilling = new HashMap<>();
        tokens = new HashMap<>();
        addresses = new HashMap<>();
        pets = new HashMap<>();
        prefs = new HashMap<>();
        next = 1000;
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            String id = newUser(request(e.getAsJsonObject()));
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("addresses")) {
                addAddress(id, request(a.getAsJsonObject()));
            }
        }
    }

    static void register() {
        route("AddDeviceToken", Accounts::token);
        route("AddDeviceTokenInfo", Accounts::token);
        route("CxRegister", r -> {
            if (byEmail(r.get("Email", "")) != null) {
                return one(answer("This e-mail address is already registered. Please sign in.", "-1"));
            }
            String id = newUser(r);
            JsonObject billing = guestBilling.remove(r.get("userID", ""));
            if (billing != null) {
                fill(users.get(id), request(billing), BILLING);
            }
            addAddress(id, r);
            signedIn(r, id);
            return one(answer("Registration Successful", id));
        });
        route("CxLogin", r -> {
            JsonObject u = byEmail(r.get("email", ""));
            if (u == null || !str(u, "Password").equals(r.get("password"))) {
                return one(answer("Invalid e-mail address or password", "-1"));
            }
            signedIn(r, str(u, "userID"));
            return one(answer("Login Successful", str(u, "userID")));
        });
        route("FBLogin", r -> {
            // An account without an e-mail address is kept under the provider's user id.
            String email = r.get("email", "").isEmpty() ? r.get("fbID", "") : r.get("email");
            JsonObject u = byEmail(email);
            String id;
            if (u == null) {
                String[] name = r.get("name", "").trim().split(" ", 2);
                JsonObject body = new JsonObject();
                body.addProperty("Email", email);
                body.addProperty("Customer_first", name[0]);
                body.addProperty("Customer_Last", name.length > 1 ? name[1] : "");
                id = newUser(request(body));
            } else {
                id = str(u, "userID");
            }
            signedIn(r, id);
            JsonObject a = answer("Login Successful", id);
            JsonArray list = list(addresses, id);
            a.addProperty("isAddressAdded", list.size() > 0 && !str(list.get(0).getAsJsonObject(), "shipping_addr1").isEmpty() ? "1" : "0");
            return one(a);
        });
        route("LogOut", r -> {
            tokens.remove(r.get("userID"));
            return one(code("1"));
        });
        route("countrymaster", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("countries")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.remove("states");
                list.add(c);
            }
            return list;
        });
        route("statemaster", r -> {
            JsonArray list = new JsonArray();
            JsonObject c = country(r.get("countryId", ""));
            if (c != null) {
                JsonArray states = c.getAsJsonArray("states");
                for (int i = 0; i < states.size(); i++) {
                    JsonObject s = new JsonObject();
                    s.addProperty("stateName", states.get(i).getAsString());
                    s.addProperty("stateId", String.valueOf(i + 1));
                    list.add(s);
                }
            }
            return list;
        });
        route("AddressType", r -> data.getAsJsonArray("addressTypes").deepCopy());
        route("AddressListType", r -> list(addresses, r.get("userID")).deepCopy());
        route("AppShippingAddress", r -> {
            String id = r.get("userID");
            JsonArray list = list(addresses, id);
            if ("1".equals(r.get("action")) && list.size() == 1 && str(list.get(0).getAsJsonObject(), "shipping_addr1").isEmpty()) {
                // The first address given after sign-up completes the blank one CxRegister made.
                fillAddress(list.get(0).getAsJsonObject(), r);
                return one(list.get(0).getAsJsonObject().deepCopy());
            }
            if ("1".equals(r.get("action"))) {
                return one(addAddress(id, r).deepCopy());
            }
            JsonObject a = shipping(id, r.get("shipping_Id"));
            if (a == null) {
                return new JsonArray();
            }
            if ("3".equals(r.get("action"))) {
                list(addresses, id).remove(a);
            } else {
                fillAddress(a, r);
            }
            return one(a.deepCopy());
        });
        route("AddressBillingGet", r -> customerArray(r.get("userID")));
        route("AddressBilling", r -> {
            // A guest's billing (from the sign-up form, before the account exists) waits for CxRegister.
            String id = r.get("userID", "");
            JsonObject u = users.containsKey(id) ? users.get(id) : guestBilling.computeIfAbsent(id, k -> new JsonObject());
            fill(u, r, BILLING);
            return customerArray(id);
        });
        route("CustomerDetails", r -> customerArray(r.get("customerid")));
        route("CustomerDetailsPost", r -> customerArray(r.get("userID")));
        route("ChangePasswd", r -> {
            JsonObject u = users.get(r.get("userID"));
            if (u == null || !str(u, "Password").equals(r.get("oldPasswd"))) {
                return one(code("0"));
            }
            u.addProperty("Password", r.get("newPasswd", ""));
            return one(code("1"));
        });
        route("PetDetails/Set", Accounts::petDetails);
        route("PrefListing", r -> {
            Set<String> chosen = prefs.computeIfAbsent(r.get("userID"), k -> new HashSet<>());
            if ("1".equals(r.get("action"))) {
                chosen.clear();
                for (String p : r.get("prefIds", "").split(",")) {
                    if (!p.trim().isEmpty()) {
                        chosen.add(p.trim());
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("prefTopics")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("isSelected", chosen.contains(str(p, "prefId")) ? "1" : "0");
                list.add(p);
            }
            JsonObject a = new JsonObject();
            a.add("prefList", list);
            return one(a);
        });
        // GET: the topics; POST {userID, email, topic (its name), orderID, message}: the message is taken.
        route("ContactUs", r -> {
            if (r.method.equals("GET")) {
                return data.getAsJsonArray("contactTopics").deepCopy();
            }
            boolean noEmail = r.get("email", "").trim().isEmpty();
            JsonObject a = code(noEmail ? "0" : "1");
            a.addProperty("responseMsg", noEmail ? "Please enter your e-mail address"
                    : "Thank you. We have your message about " + r.get("topic") + " and will reply to " + r.get("email") + ".");
            return one(a);
        });
    }

    /** The billing record as AddressBillingGet and AddressBilling answer it, or null for an unknown user. */
    static JsonObject customer(String userId) {
        JsonObject u = users.get(userId);
        if (u == null) {
            return null;
        }
        JsonObject c = u.deepCopy();
        c.remove("Password");
        JsonObject country = country(str(c, "country_code"));
        c.addProperty("BillingCountryName", country == null ? "" : str(country, "countryName"));
        JsonArray list = list(addresses, userId);
        JsonObject ship = list.size() > 0 ? list.get(0).getAsJsonObject() : new JsonObject();
        for (String k : new String[]{"shipping_addr1", "shipping_city", "shipping_state", "shipping_zip_code"}) {
            c.addProperty(k, str(ship, k));
        }
        c.addProperty("shipping_countryName", str(ship, "shipping_country_name"));
        return c;
    }

    /** One of the user's shipping addresses, or null. */
    static JsonObject shipping(String userId, String shippingId) {
        for (JsonElement e : list(addresses, userId)) {
            if (str(e.getAsJsonObject(), "shipping_Id").equals(shippingId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean isUser(String userId) {
        return users.containsKey(userId);
    }

    static JsonElement token(ShopServer.Request r) {
        tokens.put(r.get("userID"), r.get("deviceToken", ""));
        return one(code("1"));
    }

    /** PetDetails/Set: action 0 lists, 1 adds, 2 updates, 3 deletes; the answer is always the list. */
    static JsonElement petDetails(ShopServer.Request r) {
        JsonArray list = list(pets, r.get("userID"));
        String action = r.get("action", "0");
        JsonObject pet = null;
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "petID").equals(r.get("petID"))) {
                pet = e.getAsJsonObject();
            }
        }
        if ("1".equals(action)) {
            pet = new JsonObject();
            pet.addProperty("petID", String.valueOf(++next));
            list.add(pet);
        }
        if (pet != null && ("1".equals(action) || "2".equals(action))) {
            // An update that changes nothing is the list's "make this the default pet" radio.
            boolean same = true;
            for (String k : PET) {
                same &= r.get(k, "").equals(str(pet, k));
            }
            fill(pet, r, PET);
            String image = str(pet, "petImage");
            pet.addProperty("petImage", image.startsWith("http") ? image : ShopServer.base() + "img/pet" + str(pet, "petID") + ".png");
            pet.addProperty("petType", label("petTypes", "petTypeID", str(pet, "petTypeID"), "petType"));
            pet.addProperty("sexPet", "2".equals(str(pet, "sexID")) ? "Female" : "Male");
            if (same || !"0".equals(str(pet, "isDefault"))) {
                for (JsonElement e : list) {
                    e.getAsJsonObject().addProperty("isDefault", e == pet ? "1" : "0");
                }
            }
        }
        if (pet != null && "3".equals(action)) {
            list.remove(pet);
            if (list.size() > 0 && "1".equals(str(pet, "isDefault"))) {
                list.get(0).getAsJsonObject().addProperty("isDefault", "1");
            }
        }
        JsonObject item = new JsonObject();
        item.add("petDetails", list.size() > 0 ? list.deepCopy() : JsonNull.INSTANCE);
        item.add("petMaster", data.getAsJsonArray("petTypes").deepCopy());
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject a = new JsonObject();
        a.add("itemList", items);
        return one(a);
    }

    static String newUser(ShopServer.Request r) {
        String id = String.valueOf(++next);
        JsonObject u = new JsonObject();
        u.addProperty("userID", id);
        u.addProperty("Email", r.get("Email", "").trim());
        u.addProperty("Password", r.get("Password", ""));
        fill(u, r, BILLING);
        users.put(id, u);
        return id;
    }

    /** After sign-up or sign-in: the device token and the guest's cart go to the account. */
    static void signedIn(ShopServer.Request r, String id) {
        tokens.put(id, r.get("deviceToken", ""));
        if (!id.equals(r.get("userID"))) {
            Orders.moveCart(r.get("userID"), id);
        }
    }

    static JsonObject addAddress(String userId, ShopServer.Request r) {
        JsonObject a = new JsonObject();
        a.addProperty("shipping_Id", String.valueOf(++next));
        fillAddress(a, r);
        list(addresses, userId).add(a);
        return a;
    }

    static void fillAddress(JsonObject a, ShopServer.Request r) {
        fill(a, r, SHIPPING);
        JsonObject country = country(str(a, "shipping_country"));
        a.addProperty("shipping_country_name", country == null ? "" : str(country, "countryName"));
        a.addProperty("addressType", label("addressTypes", "addressId", str(a, "addressId"), "addressType"));
    }

    /** Copies the keys from the request; a country given by name is stored as its id. */
    static void fill(JsonObject to, ShopServer.Request r, String[] keys) {
        for (String k : keys) {
            String value = r.get(k, "");
            JsonObject country = k.equals("country_code") || k.equals("shipping_country") ? country(value) : null;
            to.addProperty(k, country == null ? value : str(country, "countryID"));
        }
    }

    static JsonArray customerArray(String userId) {
        JsonObject c = customer(userId);
        return c == null ? new JsonArray() : one(c);
    }

    static JsonObject byEmail(String email) {
        for (JsonObject u : users.values()) {
            if (str(u, "Email").equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    /** A country by id or by name, or null. */
    static JsonObject country(String idOrName) {
        for (JsonElement e : data.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "countryID").equals(idOrName) || str(c, "countryName").equalsIgnoreCase(idOrName)) {
                return c;
            }
        }
        return null;
    }

    static String label(String table, String idKey, String id, String nameKey) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (str(e.getAsJsonObject(), idKey).equals(id)) {
                return str(e.getAsJsonObject(), nameKey);
            }
        }
        return "";
    }

    static JsonArray list(Map<String, JsonArray> map, String userId) {
        return map.computeIfAbsent(userId, k -> new JsonArray());
    }

    static JsonObject answer(String message, String userId) {
        JsonObject a = new JsonObject();
        a.addProperty("userMsg", message);
        a.addProperty("userID", userId);
        return a;
    }

    static JsonObject code(String responseCode) {
        JsonObject a = new JsonObject();
        a.addProperty("responseCode", responseCode);
        return a;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static ShopServer.Request request(JsonObject body) {
        return new ShopServer.Request("POST", new HashMap<>(), body);
    }
}
