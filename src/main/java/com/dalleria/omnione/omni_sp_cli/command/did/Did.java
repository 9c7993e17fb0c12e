/*
 * Groups the DID subcommands under picocli's did command; run on its own, it does nothing and
 * returns null. decodeString here is the same end-first alternating XOR as in Create, with its own
 * key and seed, and AddKey uses its output for printed text and Class.forName names.
 */
package com.dalleria.omnione.omni_sp_cli.command.did;

import java.util.concurrent.Callable;

import picocli.CommandLine;

/**
 * The type Did.
 *
 */

@CommandLine.Command(name="did", description = "DID Command", mixinStandardHelpOptions = true, version = "OmniOne SP CLI Version 1.0.3"
		, subcommands = { Create.class, Reg.class, Find.class, AddKey.class
				, RemoveKey.class, ReSign.class 
		})
public class Did implements Callable {
	
	// This always returns null, so running did without a subcommand has no effect.
	public Void callDefault()  throws Exception {
		return null;
	}

	@Override
	public Object call() throws Exception {		
		return callDefault();
	}
	
	public static String decodeString(String s) {
    	int seed = ((2^5)<<4^(3^5)<<1);
    	int len = s.length();
    	char[] v = new char[len];
    	int key = (1<<3^4);
    	// XOR from the end, alternating key and seed per character
    	for ( int i = len-1 ; i >= 0  ; ) {
    		// For example, with a length-2 input, index 1 is XORed with key and index 0 with seed.
    		v[i] = ( char ) (s.charAt(i--) ^ key ); 
    		if ( i < 0 ) break;
    		v[i] = ( char) (s.charAt(i--) ^ seed);
    	} 
    	return new String(v);
    }

	public static String decode(String s) { return decodeString(s); }
}
