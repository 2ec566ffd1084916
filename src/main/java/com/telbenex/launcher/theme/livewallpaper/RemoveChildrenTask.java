package com.telbenex.launcher.theme.livewallpaper;

class RemoveChildrenTask implements Runnable {

    final LiveWallpaperHelper owner;

    RemoveChildrenTask(LiveWallpaperHelper owner_) {
        owner = owner_;
    }

    @Override
    public void run() {
        if (owner.foregroundSprite != null) {
            // The sprite is reset before removal so its animation is stopped.
            owner.foregroundSprite.reset();
            owner.removeChild(owner.foregroundSprite);
        }
        owner.removeChild(owner.backgroundLayer);
        // the theme takes over the scene: it starts (scripts' init, resume)
        owner.resume();
    }

}
