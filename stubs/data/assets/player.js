// The web player's script, as the content platform's asset host serves it. Under Robolectric no
// WebView runs scripts: stubs/host/AiryRenderer plays the player's part for the page.
var Airy = Airy || {};
