package com.quasavex.picovrlib.cvcontrollerclient;

/**
 * Handed in by ControllerClient's caller through registerBindCallback: told when the controller
 * service connects and when it is lost.
 */
public interface BindControllerCallback {
    void bind();

    void unbind();
}
