/*
 * Decorates another SSL socket factory. The cipher-suite queries pass straight through to the
 * delegate. Each of the five createSocket overloads lets the delegate build and connect the
 * socket, then runs the result through enableTls12 before returning it. The delegate does all the
 * connecting; this class only changes which protocols each new socket may use.
 */
package com.raltafen.webservice;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory so that each socket it makes has TLS 1.2 enabled, which Android 4.1-4.4
 * supports but leaves off.
 */
public class CustomSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    public CustomSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Replaces the enabled protocol list with TLSv1.2 alone, so any older protocols the delegate
     * had enabled on the socket are turned off as well. A socket that is not an SSLSocket is
     * returned unchanged.
     */
    private Socket enableTls12(Socket socket) {
        if (socket instanceof SSLSocket)
            ((SSLSocket) socket).setEnabledProtocols(new String[] {"TLSv1.2"});
        return socket;
    }
}
