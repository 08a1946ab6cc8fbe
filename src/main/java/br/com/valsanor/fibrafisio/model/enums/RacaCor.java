/*
 * Race/colour categories, with SEM_INFORMACAO for when none was given.
 */
package br.com.valsanor.fibrafisio.model.enums;

public enum RacaCor {
	BRANCA,
	PRETA,
	PARDA,
	AMARELA,
	INDIGENA,
	SEM_INFORMACAO
}
