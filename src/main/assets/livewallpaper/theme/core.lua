function drawCore();
var frames = 0;
frames = exp(frames + 1);
endfunction
