package com.ts.social;

/**
 * Told by LoginForm when a login or a new account has gone through.
 */
public interface ILoginUpdate {
	public void updateUserPassword(boolean bValid, String pid);
}
