# Installer settings, read when the module is flashed.

print_modname() {
  ui_print "*******************************"
  ui_print "     Magisk Module Template    "
  ui_print "*******************************"
}

# Mount the module's system folder over /system
AUTOMOUNT=true
# Load common/system.prop
PROPFILE=false
# Run common/post-fs-data.sh
POSTFSDATA=false
# Run common/service.sh
LATESTARTSERVICE=false

# System folders to replace with empty ones, one a line
REPLACE="
"
