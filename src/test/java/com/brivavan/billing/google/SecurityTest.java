/*
 * Checks Security.verify against a signature made with a freshly generated RSA key pair, signing a
 * JSON purchase record with SHA1withRSA.
 */
package com.brivavan.billing.google;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

public class SecurityTest {

    @Test
    public void verifyAcceptsOnlyTheKeyOwnersSignatureOfTheData() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair pair = gen.generateKeyPair();
        String data = "{\"productId\":\"buy_3000_points\",\"purchaseToken\":\"t\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        // Security takes both the signature and the X.509-encoded public key as Base64 text.
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        PublicKey key = Security.generatePublicKey(Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));

        assertTrue(Security.verify(key, data, signature));
        // Changing one value in the signed data must make verification fail with the same
        // signature.
        assertFalse(Security.verify(key, data.replace("3000", "540000"), signature));
    }
}
