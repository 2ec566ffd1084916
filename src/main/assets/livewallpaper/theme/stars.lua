function init();
var turn = spin.getAnimator();
stars.addAnimator(turn);
endfunction
