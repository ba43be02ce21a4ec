/*
 * Exposes the AppContext application object to code that holds only this interface.
 */
package com.gallador.junpinzhi.model;

import com.gallador.junpinzhi.AppContext;

/**
 * Implemented by components that can reach the application object.
 */
public interface IApplication {

    AppContext getApp();
}
