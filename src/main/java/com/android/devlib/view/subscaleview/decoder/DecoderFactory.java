package com.android.devlib.view.subscaleview.decoder;

/**
 * Factory for decoder instances.
 */
public interface DecoderFactory<T> {

    /**
     * Create a new instance of the decoder class.
     *
     * @return a new instance of the decoder class.
     * @throws IllegalAccessException if the class or its nullary constructor is not accessible.
     * @throws InstantiationException if the decoder class cannot be instantiated.
     */
    T make() throws IllegalAccessException, InstantiationException;

}
