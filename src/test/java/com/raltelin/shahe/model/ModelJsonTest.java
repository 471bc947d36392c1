/*
 * Checks that Gson maps the JSON keys sent by the server and the game pages onto the model
 * getters. Game, Role, GameAgreement and GamePayInfo are each parsed from a literal string and
 * read back through their accessors, and all the tests share one Gson instance.
 */
package com.raltelin.shahe.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

/** The models read the keys that the box server and the game pages send. */
public class ModelJsonTest {
    private final Gson gson = new Gson();

    @Test
    public void gameFromServerKeys() {
        Game game = gson.fromJson("{\"id\":\"42\",\"gameName\":\"Sword\",\"show_ball\":1,"
                + "\"startUrl\":\"http://h5.test/g42/indexapp.html\"}", Game.class);
        assertEquals("42", game.getGameId());
        assertEquals(1, game.getShow_ball());
        assertEquals("http://h5.test/g42", game.getLinkUrl());
        // The second Game has only an id, yet the set holds one entry. Equality and hashing
        // therefore go by the id, so two Games with the same id count as one.
        assertEquals(1, new HashSet<>(Arrays.asList(game, gson.fromJson("{\"id\":\"42\"}", Game.class))).size());
    }

    @Test
    public void roleFromPageKeys() {
        Role role = gson.fromJson("{\"account\":\"acc\",\"ServerId\":\"s1\",\"RoleId\":\"r9\","
                + "\"RoleName\":\"Hero\",\"RoleLevel\":\"12\",\"Balance\":\"5\"}", Role.class);
        assertEquals("acc", role.getGameAccount());
        assertEquals("s1", role.getServerId());
        assertEquals("r9", role.getRoleId());
        assertEquals("12", role.getRoleLevel());
        assertEquals("5", role.getRoleBalance());
        // The JSON has no sex key, yet "1" comes back, so Role yields that value when the key is
        // absent.
        assertEquals("1", role.getSex());
    }

    @Test
    public void agreementAndPayInfoKeys() {
        GameAgreement agreement = gson.fromJson(
                "{\"user\":\"http://a/u\",\"privacy\":\"http://a/p\",\"version\":\"3\"}", GameAgreement.class);
        assertEquals("http://a/u", agreement.getUserURL());
        assertEquals("http://a/p", agreement.getPrivacyURL());
        GamePayInfo pay = gson.fromJson("{\"orderNumber\":\"o1\",\"url\":\"http://pay/o1\"}", GamePayInfo.class);
        assertEquals("http://pay/o1", pay.getPayUrl());
    }
}
