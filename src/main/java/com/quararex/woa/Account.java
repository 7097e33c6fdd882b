/*
 * Holds a saved account's name and credential, set once in the constructor and read through the
 * two getters.
 */
package com.quararex.woa;

/**
 * 本地保存的账号
 */
public class Account {

	private String name;
	private String credential;

	public Account(String name, String credential) {
		this.name = name;
		this.credential = credential;
	}

	public String getName() {
		return name;
	}

	public String getCredential() {
		return credential;
	}
}
