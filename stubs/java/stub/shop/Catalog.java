/*
 * Shop stand-in server, catalogue part: a stand-in for the shop backend's categories, products, offers, favourites
 * and notify-me requests, which can't be had here. Seeded from catalog.json; favourites and requests live in memory.
 */
package stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Catalog {

    private static final String[] OFFER_KEYS = {"AOfferText1", "AOfferText1C", "AOfferText2", "AOfferText2C",
            "AOfferText11", "AOfferText11C", "AOfferText22", "AOfferText22C"};
    private static final String[] NO_OFFER = {"", "#000000", "", "#000000", "", "#000000", "", "#000000"};

    static JsonObject data;
    static final Map<String, JsonObject> products = new LinkedHashMap<>();
    private static final Map<String, JsonObject> packs = new HashMap<>();
    private static final Map<String, JsonObject> packOwner = new HashMap<>();
    /** Names of pet types, categories and brands by id (the ids don't overlap). */
    private static final Map<String, String> names = new HashMap<>();
    public static final Map<String, List<String>> favourites = new HashMap<>();
    public static final List<JsonObject> notifyRequests = new ArrayList<>();

    static void reset() {
        data = ShopServer.load("catalog.json");
        products.clear();
        packs.clear();
        packOwner.clear();
        names.clear();
        favourites.clear();
        notifyRequests.clear();
        Map<String, String> typeOfCategory = new HashMap<>();
        for (JsonElement e : data.getAsJsonArray("home")) names.put(s(e, "typeID"), s(e, "typeName"));
        for (JsonElement e : data.getAsJsonArray("brands")) names.put(s(e, "id"), s(e, "name"));
        for (JsonElement e : data.getAsJsonArray("categories")) {
            names.put(s(e, "id"), s(e, "name"));
            typeOfCategory.put(s(e, "id"), s(e, "typeID"));
        }
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("type", typeOfCategory.get(s(p, "cat")));
            products.put(s(p, "id"), p);
            for (JsonObject pk : packsOf(p)) {
                packs.put(s(pk, "id"), pk);
                packOwner.put(s(pk, "id"), p);
            }
        }
    }

    static void register() {
        ShopServer.route("DeviceVersion", r -> {
            boolean old = older(r.get("deviceVersion", ""), s(data, "version"));
            return ShopServer.one(obj("responseCode", old ? "1" : "0",
                    "responseMsg", old ? s(data, "updateMsg") : "Your app is up to date"));
        });
        ShopServer.route("AllCategory", r -> {
            JsonArray groups = new JsonArray();
            for (JsonElement g : data.getAsJsonArray("drawer")) {
                String id = s(g, "typeID");
                JsonObject o = obj("typeID", id, "typeName", s(g, "typeName"), "type", s(g, "type"),
                        "leftMenuImage", img(s(g, "image")));
                JsonArray cats = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("categories")) {
                    if (s(c, "typeID").equals(id)) cats.add(obj("categoryID", s(c, "id"), "categoryName", s(c, "name")));
                }
                JsonArray pages = new JsonArray();
                if (id.equals("-1000")) {
                    for (JsonElement p : data.getAsJsonArray("pages")) {
                        pages.add(obj("contentFile", ShopServer.base() + "page/info-" + s(p, "key"), "menuName", s(p, "title")));
                    }
                }
                o.add("catDetails", cats.size() == 0 ? JsonNull.INSTANCE : cats);
                o.add("staticDetails", pages.size() == 0 ? JsonNull.INSTANCE : pages);
                groups.add(o);
            }
            JsonObject answer = obj("appOfferText", s(data, "appOfferText"), "promotionaBanner", img(s(data, "promotionBanner")));
            answer.add("catDetails", groups);
            return ShopServer.one(answer);
        });
        ShopServer.route("HomeAndroid", r -> {
            JsonArray tiles = new JsonArray();
            for (JsonElement t : data.getAsJsonArray("home")) {
                tiles.add(obj("typeID", s(t, "typeID"), "typeName", s(t, "typeName"), "typeImageLoc", ShopServer.base() + "img/",
                        "typeImage", s(t, "image") + ".png", "type", s(t, "type")));
            }
            JsonObject answer = obj("appOfferText", s(data, "appOfferText"), "appOfferBand", img(s(data, "appOfferBand")));
            answer.add("homeDetails", tiles);
            return ShopServer.one(answer);
        });
        ShopServer.route("PromotinalBanner", r -> {
            JsonArray banners = new JsonArray();
            for (JsonElement b : data.getAsJsonArray("banners")) {
                banners.add(obj("bannerId", s(b, "bannerId"), "bannerImg", img(s(b, "bannerImg")), "bannerText", s(b, "bannerText")));
            }
            return banners;
        });
        ShopServer.route("getSubCategory", r -> subCategory(select("category", r.get("typeid", ""))));
        ShopServer.route("ProductList/GetProductList", r -> productList(r, select(r.get("type", ""), r.get("id", ""))));
        ShopServer.route("ProductListFiltersAndroid/GetProductListFilters",
                r -> productList(r, narrow(select(r.get("type", ""), r.get("id", "")), r.get("filters", ""))));
        ShopServer.route("filter", r -> {
            List<JsonObject> list = select(r.get("type", ""), r.get("id", ""));
            JsonArray filters = new JsonArray();
            for (JsonElement f : data.getAsJsonArray("filters")) {
                JsonArray params = new JsonArray();
                for (JsonElement p : f.getAsJsonObject().getAsJsonArray("getParam")) {
                    if (list.stream().anyMatch(product -> matches(p.getAsJsonObject(), product))) {
                        params.add(obj("paramName", s(p, "paramName"), "fName", s(p, "fName"), "paramId", s(p, "paramId")));
                    }
                }
                if (params.size() > 0) {
                    JsonObject o = obj("filterName", s(f, "filterName"));
                    o.add("getParam", params);
                    filters.add(o);
                }
            }
            return filters;
        });
        ShopServer.route("Sorting", r -> {
            JsonObject o = new JsonObject();
            o.add("getSorting", data.get("sorting"));
            return ShopServer.one(o);
        });
        ShopServer.route("SearchPost", r -> {
            String sent = r.get("search", "");
            String[] words = sent.replace("%20", " ").trim().toLowerCase(Locale.ROOT).split("\\s+");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : products.values()) {
                String text = (s(p, "name") + " " + names.get(s(p, "cat")) + " " + names.get(s(p, "brand"))).toLowerCase(Locale.ROOT);
                if (!words[0].isEmpty() && Arrays.stream(words).allMatch(text::contains)) found.add(p);
            }
            boolean hit = !found.isEmpty();
            JsonObject answer = obj("searchCode", hit ? "1" : "0", "searchResult", sent,
                    "searchStatus", hit ? found.size() + " product(s) found" : "No products matched your search. Our top sellers:");
            answer.add("itemList", items(hit ? found : byIds(data.getAsJsonArray("topSellers"))));
            return ShopServer.one(answer);
        });
        for (String path : new String[]{"Offer", "dealoftheday", "brand", "searchNotification", "expectedProducts/topVetLine",
                "expectedProducts/topFoodLine", "ProductListClearanceSale/Get", "seasonalOffer/Get"}) {
            ShopServer.route(path, r -> offers(path, r.get("productID")));
        }
        ShopServer.route("ProductLanding/ProductLandingGet", r -> landing(products.get(r.get("productID", "")), r.get("userID", "")));
        ShopServer.route("AutoDeliveryFrequency", r -> data.getAsJsonArray("frequencies"));
        ShopServer.route("Favorites/FavoritesGet", r -> favouriteList(r.get("userID", "")));
        ShopServer.route("Favorites/FavoritesSet", r -> {
            List<String> list = favourites.computeIfAbsent(r.get("userID", ""), k -> new ArrayList<>());
            String id = r.get("productID", "");
            list.remove(id);
            if ("1".equals(r.get("action")) && products.containsKey(id)) list.add(id);
            return favouriteList(r.get("userID", ""));
        });
        ShopServer.route("OOSNotifyMe/Set", r -> {
            JsonObject p = products.get(r.get("productID", ""));
            String email = r.get("Email", "").trim();
            if (p == null || email.isEmpty()) {
                return ShopServer.one(obj("responseCode", "0",
                        "responseMsg", p == null ? "This product is not available" : "Please enter your e-mail address"));
            }
            notifyRequests.add(obj("userID", r.get("userID", ""), "productID", s(p, "id"), "Email", email,
                    "oosContactNo", r.get("oosContactNo", "")));
            return ShopServer.one(obj("responseCode", "1",
                    "responseMsg", "Thank you! We will let you know when " + s(p, "name") + " is back in stock."));
        });
    }

    /** A pack for the cart and orders: null if unknown. */
    static JsonObject pack(String packId) {
        JsonObject pk = packs.get(packId);
        if (pk == null) {
            return null;
        }
        JsonObject p = packOwner.get(packId);
        return obj("packId", packId, "productId", s(p, "id"), "productName", s(p, "name"), "packDesc", s(pk, "size"),
                "price", s(pk, "price"), "reorderPrice", reorderPrice(pk), "image", img(s(p, "image")),
                "stock", s(pk, "stock"), "unit", s(p, "unit"));
    }

    /** The label of a delivery frequency; "" for "0" (once) or an unknown id. */
    static String frequencyText(String frequencyId) {
        for (JsonElement f : data.getAsJsonArray("frequencies")) {
            if (!"0".equals(frequencyId) && s(f, "frequencyID").equals(frequencyId)) return s(f, "frequencyType");
        }
        return "";
    }

    /** Products of a category or a pet type (type "category"), or of a brand (type "brand"). */
    private static List<JsonObject> select(String type, String id) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : products.values()) {
            if (type.equals("brand") ? s(p, "brand").equals(id) : s(p, "cat").equals(id) || s(p, "type").equals(id)) list.add(p);
        }
        return list;
    }

    private static JsonArray subCategory(List<JsonObject> list) {
        Set<String> cats = new LinkedHashSet<>();
        Set<String> brands = new LinkedHashSet<>();
        for (JsonObject p : list) {
            cats.add(s(p, "cat"));
            brands.add(s(p, "brand"));
        }
        JsonArray catDetails = new JsonArray();
        for (String id : cats) catDetails.add(obj("categoryID", id, "categoryName", names.get(id)));
        JsonArray brandDetails = new JsonArray();
        for (String id : brands) brandDetails.add(obj("brandID", id, "brandName", names.get(id)));
        JsonObject o = new JsonObject();
        o.add("catDetails", catDetails);
        o.add("brandDetails", brandDetails);
        return ShopServer.one(o);
    }

    private static JsonArray productList(ShopServer.Request r, List<JsonObject> list) {
        Comparator<JsonObject> order = null;
        switch (r.get("sortBy", "0")) {
            case "1": order = Comparator.comparingDouble((JsonObject p) -> price(cheapest(p))); break;
            case "2": order = Comparator.comparing((JsonObject p) -> s(p, "name")); break;
            case "3": order = Comparator.comparingDouble((JsonObject p) -> num(p, "rating")); break;
            case "4": order = Comparator.comparingDouble((JsonObject p) -> num(p, "ratings")); break;
        }
        if (order != null) list.sort("2".equals(r.get("orderBy")) ? order.reversed() : order);
        JsonObject o = obj("responseCode", names.containsKey(r.get("id", "")) ? "1" : "0");
        o.add("itemList", items(list));
        return ShopServer.one(o);
    }

    /** Keeps the products matching the chosen filter params: any param within a filter, every filter. */
    private static List<JsonObject> narrow(List<JsonObject> list, String filters) {
        Set<String> chosen = new HashSet<>(Arrays.asList(filters.split(",")));
        for (JsonElement f : data.getAsJsonArray("filters")) {
            List<JsonObject> params = new ArrayList<>();
            for (JsonElement p : f.getAsJsonObject().getAsJsonArray("getParam")) {
                // the app sends a paramId with its first character replaced by the character's code ("B51" -> 6651)
                String id = s(p, "paramId");
                if (chosen.contains((int) id.charAt(0) + id.substring(1))) params.add(p.getAsJsonObject());
            }
            if (!params.isEmpty()) list.removeIf(product -> params.stream().noneMatch(p -> matches(p, product)));
        }
        return list;
    }

    private static boolean matches(JsonObject param, JsonObject product) {
        if (param.has("brand")) return s(param, "brand").equals(s(product, "brand"));
        double price = price(cheapest(product));
        return price >= num(param, "min") && price < num(param, "max");
    }

    private static JsonArray offers(String path, String brandId) {
        JsonObject l = data.getAsJsonObject("lists").getAsJsonObject(path);
        String title = s(l, "title");
        List<JsonObject> list = byIds(l.getAsJsonArray("ids"));
        if (path.equals("brand") && brandId != null) {
            list = select("brand", brandId);
            title = names.getOrDefault(brandId, "Brand") + " Offers";
        }
        JsonObject o = obj("searchCode", list.isEmpty() ? "0" : "1", "offerTitle", title,
                "productBanner", s(l, "banner").isEmpty() ? "" : img(s(l, "banner")), "searchResult", title,
                "searchStatus", list.size() + " Products");
        o.add("itemList", items(list));
        return ShopServer.one(o);
    }

    /** One element per size, each with its packs and the same suggested products. */
    private static JsonArray landing(JsonObject p, String userId) {
        JsonArray sizes = new JsonArray();
        if (p == null) {
            return sizes;
        }
        String id = s(p, "id");
        String redirect = s(p, "redirect");
        String[] offer = offer(p);
        List<JsonObject> like = new ArrayList<>();
        for (JsonObject q : products.values()) {
            if (q != p && s(q, "type").equals(s(p, "type")) && !outOfStock(packsOf(q)) && like.size() < 4) like.add(q);
        }
        JsonObject suggested = obj("offerTitle", "You may also like", "productId", id, "utm_source", "suggested_product",
                "responseCode", like.isEmpty() ? "0" : "1");
        suggested.add("itemList", items(like));
        for (JsonElement e : p.getAsJsonArray("sizes")) {
            List<JsonObject> sizePacks = new ArrayList<>();
            for (JsonElement pk : e.getAsJsonObject().getAsJsonArray("packs")) sizePacks.add(pk.getAsJsonObject());
            JsonArray packDetails = new JsonArray();
            for (JsonObject pk : sizePacks) {
                JsonObject d = obj("packID", s(pk, "id"), "packSize", s(pk, "size"), "packSP", s(pk, "price"),
                        "packElseWherePrice", s(pk, "was"), "packReorderPrice", reorderPrice(pk),
                        "packShippingType", s(data, "shipText"),
                        "packDiscDesc", "Save " + s(data, "reorderDiscount") + "% with auto delivery");
                for (int k = 0; k < OFFER_KEYS.length; k++) d.addProperty(OFFER_KEYS[k], (pk.has("offer") ? offer(pk) : offer)[k]);
                packDetails.add(d);
            }
            boolean oos = outOfStock(sizePacks);
            JsonObject o = obj("prodId", id, "productTitle", s(p, "name"), "productStarting", s(cheapest(p), "price"),
                    "productRating", s(p, "ratings"), "productReviewCount", String.valueOf(p.getAsJsonArray("reviews").size()),
                    "productReviews", s(p, "rating"), "packImagePath", ShopServer.base() + "img/", "packImageName", s(p, "image") + ".png",
                    "packDesc", s(e, "desc"), "URL", ShopServer.base() + "page/desc-" + id, "reviewURL", ShopServer.base() + "page/review-" + id,
                    "packMinPrice", money(sizePacks.stream().mapToDouble(Catalog::price).min().getAsDouble()),
                    "productReviewsImage", img(stars(p)), "pOfferImagePath", "", "pOfferImage", "",
                    "isFavoritesProduct", favourites.getOrDefault(userId, Collections.emptyList()).contains(id) ? "1" : "0",
                    "IS_OOS", oos ? "1" : "0", "oosURL", oos && !redirect.isEmpty() ? img(s(products.get(redirect), "image")) : "",
                    "redirect_Product_id", redirect, "autoOrderText", s(data, "autoOrderText"));
            o.add("PackDetails", packDetails);
            o.add("SuggestedProductList", ShopServer.one(suggested));
            sizes.add(o);
        }
        return sizes;
    }

    private static JsonArray favouriteList(String userId) {
        JsonArray list = new JsonArray();
        for (String id : favourites.getOrDefault(userId, Collections.emptyList())) {
            JsonObject p = products.get(id);
            list.add(obj("productID", id, "ImagePath", img(s(p, "image")), "isFavoritesProduct", "1",
                    "productSP", s(cheapest(p), "price"), "narration", s(p, "name"), "starRating", img(stars(p)),
                    "productRating", s(p, "ratings")));
        }
        JsonObject details = new JsonObject();
        details.add("prodDetails", list);
        JsonObject o = new JsonObject();
        o.add("itemList", list.size() == 0 ? JsonNull.INSTANCE : ShopServer.one(details));
        return ShopServer.one(o);
    }

    /** The product shape every list uses (listItem, product and clearance keys in one). */
    private static JsonObject item(JsonObject p) {
        JsonObject pk = cheapest(p);
        String[] o = offer(p);
        String imgs = ShopServer.base() + "img/";
        JsonObject i = obj("productID", s(p, "id"), "packID", s(pk, "id"), "productName", s(p, "name"),
                "productImage", s(p, "image") + ".png", "productImageLoc", imgs, "productSP", s(pk, "price"), "productSale", s(pk, "was"),
                "pTypeId", s(p, "type"), "pTypeName", names.get(s(p, "type")), "pCatID", s(p, "cat"), "pCatName", names.get(s(p, "cat")),
                "pBrandID", s(p, "brand"), "pBrandName", names.get(s(p, "brand")), "pRating", s(p, "rating"),
                "productRating", s(p, "ratings"), "pRatingtext", "(" + s(p, "ratings") + ")", "pRatingImgName", stars(p) + ".png",
                "pRatingImgPath", imgs, "pOfferImage", "", "pOfferImagePath", "", "pOfferText", o[0],
                "pOfferTextLanding", (o[0] + " " + o[2]).trim());
        JsonArray lines = new JsonArray();
        for (int k = 0; k < OFFER_KEYS.length; k += 2) {
            i.addProperty(OFFER_KEYS[k], o[k]);
            i.addProperty(OFFER_KEYS[k + 1], o[k + 1]);
            if (!o[k].isEmpty()) {
                // clearance lists take colours as "r*g*b"; a literal \n starts the second line
                int c = Integer.parseInt(o[k + 1].substring(1), 16);
                lines.add(obj("displayText", (k == 4 && lines.size() > 0 ? "\\n" : "") + o[k],
                        "displayColor", (c >> 16) + "*" + (c >> 8 & 255) + "*" + (c & 255)));
            }
        }
        i.add("productOfferText", lines.size() == 0 ? JsonNull.INSTANCE : lines);
        return i;
    }

    private static JsonArray items(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject p : list) a.add(item(p));
        return a;
    }

    private static List<JsonObject> byIds(JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : ids) list.add(products.get(id.getAsString()));
        return list;
    }

    private static List<JsonObject> packsOf(JsonObject p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement size : p.getAsJsonArray("sizes")) {
            for (JsonElement pk : size.getAsJsonObject().getAsJsonArray("packs")) list.add(pk.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject cheapest(JsonObject p) {
        return packsOf(p).stream().min(Comparator.comparingDouble(Catalog::price)).get();
    }

    private static boolean outOfStock(List<JsonObject> packList) {
        return packList.stream().allMatch(pk -> num(pk, "stock") <= 0);
    }

    private static String reorderPrice(JsonObject pk) {
        return money(price(pk) * (100 - num(data, "reorderDiscount")) / 100);
    }

    private static String[] offer(JsonObject p) {
        if (!p.has("offer")) return NO_OFFER;
        String[] o = new String[OFFER_KEYS.length];
        for (int k = 0; k < o.length; k++) o[k] = p.getAsJsonArray("offer").get(k).getAsString();
        return o;
    }

    private static String stars(JsonObject p) {
        return "stars-" + Math.round(num(p, "rating"));
    }

    private static boolean older(String sent, String current) {
        if (!sent.matches("\\d+(\\.\\d+)*")) return false;
        String[] a = sent.split("\\.");
        String[] b = current.split("\\.");
        for (int k = 0; k < Math.max(a.length, b.length); k++) {
            int x = k < a.length ? Integer.parseInt(a[k]) : 0;
            int y = k < b.length ? Integer.parseInt(b[k]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    static String s(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null ? "" : v.getAsString();
    }

    private static double num(JsonElement e, String key) {
        return Double.parseDouble(s(e, key));
    }

    private static double price(JsonObject pack) {
        return num(pack, "price");
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String img(String name) {
        return ShopServer.base() + "img/" + name + ".png";
    }

    static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < keysAndValues.length; k += 2) o.addProperty(keysAndValues[k], keysAndValues[k + 1]);
        return o;
    }
}
