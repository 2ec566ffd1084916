package com.telbenex.launcher.theme.livewallpaper;

class RemoveChildrenTask implements Runnable {

    final LiveWallpaperHelper owner;

    RemoveChildrenTask(LiveWallpaperHelper owner_) {
        owner = owner_;
    }

    @Override
    public void run() {
        owner.foregroundSprite.c();
        owner.removeChild(owner.foregroundSprite);
        owner.removeChild(owner.backgroundLayer);
    }

}
