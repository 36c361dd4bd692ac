// In-memory data of the server replacement: named tables of JSON rows keyed by id, seeded from stub-seed.json.
package com.xz.rrx.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {
    /** Id column of each table: "<table>_id" unless the seed row holds "id"; set where a table differs. */
    private final Map<String, Map<String, JsonObject>> tables = new LinkedHashMap<>();
    private int nextId = 1000;  // new ids follow the seed's largest

    Store(JsonObject seed) {
        for (Map.Entry<String, JsonElement> t : seed.entrySet()) {
            if (!t.getValue().isJsonArray()) continue;
            for (JsonElement row : t.getValue().getAsJsonArray()) {
                JsonObject r = row.getAsJsonObject();
                table(t.getKey()).put(r.get("id").getAsString(), r);
                try {
                    nextId = Math.max(nextId, Integer.parseInt(r.get("id").getAsString()) + 1);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    /** The rows of a table by id, in insertion order (created on first use). */
    public Map<String, JsonObject> table(String name) {
        Map<String, JsonObject> t = tables.get(name);
        if (t == null) tables.put(name, t = new LinkedHashMap<>());
        return t;
    }

    public JsonObject row(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    /** Adds a row under a new id, written to "id" and to the given id key (e.g. "task_id"). */
    public JsonObject insert(String table, String idKey, JsonObject row) {
        String id = String.valueOf(nextId++);
        row.addProperty("id", id);
        if (idKey != null) row.addProperty(idKey, id);
        table(table).put(id, row);
        return row;
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : table(table).values()) if (p.test(r)) l.add(r);
        return l;
    }

    /** Member account ids of a chat group ("groups" rows hold "members": [account ids]). */
    public List<String> groupMembers(String groupId) {
        List<String> ids = new ArrayList<>();
        JsonObject g = row("groups", groupId);
        JsonArray m = g == null || !g.has("members") ? new JsonArray() : g.getAsJsonArray("members");
        for (JsonElement e : m) ids.add(e.getAsString());
        return ids;
    }
}
