// Stand-in for the Vault economy API: only what this project calls.
package net.milkbowl.vault.economy;

/**
 * Carries nothing; Vault's response reports amount, balance, result type and error message.
 */
public class EconomyResponse {
}
