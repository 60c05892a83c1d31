/*
 * Builds a trust store holding the single X.509 certificate read from the app asset "https.cer",
 * for use in TLS setup. Any exception along the way is printed and the method returns null, and
 * the asset stream is closed whether or not loading succeeded.
 */
package com.android.devlib.util.SSLSocketFactory;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

/**
 * 使用Bouncy Castle作为KeyStore
 */
public class KeyStoreUtil {

	/**
	 * 获取KeyStore对象
	 */
	 public static KeyStore getKeyStore(Context context) {
	 KeyStore trustStore = null;
	 InputStream cert=null;
	 try {
	 AssetManager asset = context.getAssets();
	
	 cert = asset.open("https.cer");
	
	 CertificateFactory cf =
	 CertificateFactory.getInstance("X.509");
	
	 Certificate ca = cf.generateCertificate(cert);
	
	 trustStore = KeyStore.getInstance("PKCS12", "BC");
	
	 // Loading with a null stream creates an empty store, which must happen before
	 // setCertificateEntry can add the certificate.
	 trustStore.load(null, null);
	 trustStore.setCertificateEntry("trust", ca);
	
	 } catch (Exception e) {
	 e.printStackTrace();
	 trustStore = null;
	
	 } finally {
	 try {
	 if (cert != null) cert.close();
	 } catch (Exception e) {
	 e.printStackTrace();
	 }
	 }
	 return trustStore;
	 }
}
