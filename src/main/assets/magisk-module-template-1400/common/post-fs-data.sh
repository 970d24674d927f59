#!/system/bin/sh
MODDIR=${0%/*}

# This script will be executed in post-fs-data mode
