/*
 * Holds integer IDs for the app's packaged Android resources, with one nested holder class per
 * resource type, so code can pass them to platform lookups such as Context.getString or
 * Resources.getDrawable. The classes only declare fields; nothing here resolves or loads a
 * resource. The fields are public static but not final, so the Java compiler reads them at run
 * time instead of copying the numbers into callers.
 */
package com.galvetro;

/**
 * The class is final and its constructor private, so it and each nested holder act as namespaces
 * and are never instantiated.
 */
public final class AppResources {
  private AppResources() { }

  /**
   * The lowercase holder names match the Android resource type names, so callers write references
   * like AppResources.color.galvetro_background.
   */
  public static final class color {
    private color() { }

    /**
     * Each ID must equal the entry for the same name in the packaged resource table. A mismatch
     * makes a lookup return a different resource or throw Resources.NotFoundException.
     */
    public static int galvetro_background = 0x7f0602df;
  }

  public static final class drawable {
    private drawable() { }

    public static int ic_launcher_foreground = 0x7f0800d3;

    public static int ic_launcher_monochrome = 0x7f0800d4;

    /**
     * These drawable names embed a node_modules path. Code that looks a drawable up by name must
     * use the full name exactly as written.
     */
    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f0800fa;

    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f0800fb;

    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f0800fc;

    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f0800fd;

    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f0800fe;

    public static int node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f0800ff;

    public static int node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f080100;

    public static int node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f080101;

    public static int node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f080102;

    public static int node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f080103;

    public static int rn_edit_text_material = 0x7f080115;

    public static int splash_background = 0x7f080117;

    public static int galvetro_splash_icon = 0x7f080118;

    public static int src_assets_aurora = 0x7f080119;

    public static int src_assets_backgrounds_glass = 0x7f08011a;

    public static int src_assets_backgrounds_grid = 0x7f08011b;

    public static int src_assets_backgrounds_nebula = 0x7f08011c;

    public static int src_assets_backgrounds_topo = 0x7f08011d;

    public static int src_assets_squadsyncmark = 0x7f08011e;
  }

  public static final class font {
    private font() { }

    /**
     * The unsuffixed font entry sits beside numbered variants, and each variant has its own ID, so
     * choosing a variant means choosing the matching field.
     */
    public static int plus_jakarta_sans = 0x7f090000;

    public static int plus_jakarta_sans_400 = 0x7f090001;

    public static int plus_jakarta_sans_500 = 0x7f090002;

    public static int plus_jakarta_sans_600 = 0x7f090003;

    public static int plus_jakarta_sans_700 = 0x7f090004;

    public static int plus_jakarta_sans_800 = 0x7f090005;

    public static int space_grotesk = 0x7f090007;

    public static int space_grotesk_500 = 0x7f090008;

    public static int space_grotesk_600 = 0x7f090009;

    public static int space_grotesk_700 = 0x7f09000a;
  }

  public static final class integer {
    private integer() { }

    /**
     * This field holds an integer resource ID, not the port number itself; read the port through
     * Resources.getInteger with this ID.
     */
    public static int react_native_dev_server_port = 0x7f0b0036;
  }

  public static final class mipmap {
    private mipmap() { }

    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_round = 0x7f0f0001;
  }

  /**
   * Raw resources are files packaged unchanged; open one with Resources.openRawResource or pass
   * its ID to MediaPlayer.create.
   */
  public static final class raw {
    private raw() { }

    public static int app_open = 0x7f110000;

    public static int bip_alarm = 0x7f110001;

    public static int keep = 0x7f110003;

    public static int notify_default = 0x7f110004;

    public static int sfx_deafen = 0x7f110005;

    public static int sfx_error = 0x7f110006;

    public static int sfx_message_in = 0x7f110007;

    public static int sfx_message_sent = 0x7f110008;

    public static int sfx_mute = 0x7f110009;

    public static int sfx_peer_join = 0x7f11000a;

    public static int sfx_peer_leave = 0x7f11000b;

    public static int sfx_reaction = 0x7f11000c;

    public static int sfx_stream_start = 0x7f11000d;

    public static int sfx_stream_stop = 0x7f11000e;

    public static int sfx_success = 0x7f11000f;

    public static int sfx_undeafen = 0x7f110010;

    public static int sfx_unmute = 0x7f110011;

    public static int sfx_voice_join = 0x7f110012;

    public static int sfx_voice_leave = 0x7f110013;
  }

  public static final class string {
    private string() { }

    public static int app_name = 0x7f12001d;

    /**
     * These string IDs point at configuration values held in the resource table; the values
     * themselves are not in this class.
     */
    public static int gcm_defaultSenderId = 0x7f120093;

    public static int google_api_key = 0x7f120094;

    public static int google_app_id = 0x7f120095;

    public static int google_crash_reporting_api_key = 0x7f120096;

    public static int google_storage_bucket = 0x7f120097;

    public static int project_id = 0x7f1200f3;
  }

  public static final class style {
    private style() { }

    public static int AppTheme = 0x7f13000a;
  }

  public static final class xml {
    private xml() { }

    public static int file_paths = 0x7f150000;

    public static int network_security_config = 0x7f150004;
  }
}
