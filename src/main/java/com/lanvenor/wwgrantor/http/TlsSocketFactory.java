/*
 * Adapts the Apache HttpClient SSLSocketFactory so that sockets come from a separately initialised
 * TLS SSLContext instead of the parent's own. The parent's hostname verifier is still applied to
 * layered sockets. The KeyStore reaches only the superclass constructor and is not used by this
 * context.
 */
package com.lanvenor.wwgrantor.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
	/**
	 * Set once in the constructor, before either createSocket override can run.
	 */
	SSLContext sslContext = null;

	public TlsSocketFactory(KeyStore keyStore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super(keyStore);
		// Default trust managers: server certificates are checked against the system trust store.
		sslContext = SSLContext.getInstance("TLS");
		sslContext.init(null, null,
				null);
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket, which the caller connects later.
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket. The verify call runs after creation and
		// throws an IOException if the peer certificate does not match host, so a mismatched
		// socket is never returned.
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
