/*
 * Empty subclass that fixes TypeToken's type argument to SmallAccount.
 */
package app.game.listeners;

import reflect.typetoken.TypeToken;

import com.raltelin.shahe.model.SmallAccount;

public final class SmallAccountResponseListener extends TypeToken<SmallAccount> {
}
