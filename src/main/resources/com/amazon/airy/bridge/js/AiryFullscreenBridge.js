/*
 * Convenience methods on the AiryFullscreenBridge interface object. The page registers callbacks with
 * addCallback; Java calls triggerCallbacks with the layout parameters
 * {navBarHeight, statusBarHeight, orientation, isFullscreen} whenever it changes them, and
 * getLayoutParams reads them at any time.
 */
(function (bridge) {
    if (!bridge) {
        return;
    }
    var callbacks = [];
    bridge.getLayoutParams = function () {
        var layoutParams = bridge.getLayoutParamsJava();
        return layoutParams ? JSON.parse(layoutParams) : null;
    };
    bridge.addCallback = function (callback) {
        if (callbacks.indexOf(callback) < 0) {
            callbacks.push(callback);
        }
    };
    bridge.removeCallback = function (callback) {
        var index = callbacks.indexOf(callback);
        if (index >= 0) {
            callbacks.splice(index, 1);
        }
    };
    bridge.triggerCallbacks = function (layoutParams) {
        var current = callbacks.slice();
        for (var i = 0; i < current.length; i++) {
            current[i](layoutParams);
        }
    };
})(window.AiryFullscreenBridge);
