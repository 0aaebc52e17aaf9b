package com.cmcc.hysso.service;

import android.os.Bundle;

// the sign-on app's answer to a request
interface IPCCallback {
    void callback(in Bundle values);
}
